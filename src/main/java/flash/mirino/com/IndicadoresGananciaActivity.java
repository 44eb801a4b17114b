/*
 * Shows a user's delivery figures (quantity, total and earnings) in three digit views and
 * refreshes them by polling. onCreate binds views, loads background images and makes a first
 * request. onResume starts a timer that requests again on every tick, and onPause cancels it. Each
 * response with request code 18 is passed to setDataDomicilios; an error with that code shows a
 * toast.
 */
package flash.mirino.com;

import mirino.library.Api.ConexionUtil;
import mirino.library.Dto.InfoDomiciliosDto;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.widget.ImageView;

import androidx.appcompat.widget.Toolbar;

import com.squareup.picasso.Picasso;

import flash.mirino.com.Tabs.TabsActivity;
import flash.mirino.com.Views.CountDownView.CountDownViewGroup;

public class IndicadoresGananciaActivity extends TabsActivity
{
    private CountDownViewGroup mDigitsCantidad, mDigitsTotal, mDigitsGanancia;
    private ConexionUtil mConexionUtil2;
    private CountDownTimer mCountDownTimer;

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_indicadores_ganancia);

        final Toolbar mToolbar = findViewById(R.id.toolbar);
        setSupportActionBar(mToolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        changeIconToolbar(mToolbar, R.color.colorAccent);
        setToolbarMarginRight();

        mDigitsCantidad = findViewById(R.id.mDigitsCantidad);
        mDigitsTotal = findViewById(R.id.mDigitsTotal);
        mDigitsGanancia = findViewById(R.id.mDigitsGanancia);

        initBanners();
        // First fetch on creation; the timer started in onResume keeps repeating it.
        requestEndPointInfoDomicilios();
    }

    private void initBanners()
    {
        Picasso.get().load(R.mipmap.img_fondo_socios).resize(600, 358).centerCrop().
                into((ImageView)findViewById(R.id.backCantidad));
        Picasso.get().load(R.mipmap.img_fondo_socios).resize(600, 358).centerCrop().
                into((ImageView)findViewById(R.id.backTotal));
    }

    @Override protected void onResume()
    {
        super.onResume();
        cycle();
    }

    @Override protected void onPause()
    {
        super.onPause();
        // Stops polling while the screen is not visible.
        stopCycle();
    }

    private void cycle()
    {
        try
        {
            // Cancels any previous timer first, so repeated resumes or restarts never leave two
            // timers ticking.
            stopCycle();
            // Ticks every 7000 ms for 1,000,000 ms, about 142 ticks; onFinish calls cycle again,
            // so polling continues for as long as the screen stays resumed.
            mCountDownTimer = new CountDownTimer(1000000, 7000) {
                @Override public void onTick(long millisUntilFinished) { requestEndPointInfoDomicilios(); }
                @Override public void onFinish() { cycle(); }
            };
            mCountDownTimer.start();
        }
        catch (Exception ignored){}
    }

    private void stopCycle()
    {
        try
        {
            if (mCountDownTimer != null) mCountDownTimer.cancel();
        }
        catch (Exception ignored){}
    }

    private boolean first = true;
    private int cycleCount = 0;

    public void requestEndPointInfoDomicilios()
    {
        try
        {
            // Drops the previous request before issuing a new one, so only the latest request
            // object is kept.
            if (mConexionUtil2 != null) mConexionUtil2.cancel();
        }
        catch (Exception ignored){}

        cancelSnack();
        mConexionUtil2 = new ConexionUtil(null);
        mConexionUtil2.request(getApplicationContext(), mEvtConexionUtil,
                getEndpoints().getInfoDomicilios(new Object[]{}, getUsuario(false).IdUsuario));
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil()
    {
        @Override
        public void onEvtConexionUtil(int requestCode, boolean error, Object requestObject, Object[] adicionalObject, Object response)
        {
            if (error)
            {
                // Only request code 18 is acted on; errors and responses with other codes are
                // ignored silently.
                if (requestCode == 18)
                    showToast(getString(R.string.error));
            }
            else if (requestCode == 18)
                setDataDomicilios((InfoDomiciliosDto)response);
        }
    };

    private void setDataDomicilios(InfoDomiciliosDto info)
    {
        // Each digit view receives one figure from the same response, so all three update
        // together.
        mDigitsCantidad.hasta(info.getCantidad());
        mDigitsTotal.hasta(info.getTotal());
        mDigitsGanancia.hasta(info.getGanancia());
    }
}
