/*
 * Shows a bingo promotion as a full-screen, auto-advancing image pager that closes itself after a
 * set time. onCreate reads the ids and two timings from the intent, requests endpoint 81 for the
 * promotion contents and starts the closing timer. The response fills auxPromociones.mContents,
 * which backs both the pager adapter and the lookup used on taps. onResume starts the rotation
 * timer, which moves selectPage forward, and onPause stops it. Subclasses supply the product
 * detail screen that opens when a promotion with a product is tapped.
 */
package mirino.library.Bingo;

import mirino.library.MirinoActivity;
import mirino.library.Api.ConexionUtil;
import mirino.library.Bingo.Holders.AdapterPagerImagenesPublicitariasBingo;
import mirino.library.Dto.HolderDto;
import mirino.library.Dto.PromocionDto;
import mirino.library.R;
import mirino.library.Utils.Dialogs.DialogLoad;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utils.Multimedia.AdapterPagerImagenesPublicitarias;

import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;

public abstract class A_PromocionesJuegoActivity extends MirinoActivity{

    private String IdBingo;
    private String IdJuego;
    private int IdPromocion = 0;
    /**
     * Milliseconds between automatic page changes, taken from a seconds extra. Both timings are
     * static, so every instance shares them, and they keep their last values when an intent has no
     * extras.
     */
    private static int TIME_CHANGE_IMAGEN_PUBLICITARIA;
    /**
     * Milliseconds the promotion stays open before the activity finishes itself.
     */
    private static int TIME_PUBLICIDAD = 0;

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            // The skip button has no action; the ad closes when its timer ends
        }
    };

    @Override
    public int getIdLayout() {
        return R.layout.activity_promociones_juego;
    }

    private int selectPage = 0;
    private ViewPager pager;
    private AdapterPagerImagenesPublicitariasBingo mAdapterPagerImagenesPublicitarias;
    private CountDownTimer mCountDownTimerImagenesPublicitarias;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initMirinoActivty(getIdLayout(), R.id.toolbar, R.id.toolbar_content, -1, true, true, "#ffffff");

        // Any failure while reading the extras is swallowed, which leaves the ids empty or 0. For
        // example, SegundosIntervaloPublicidad 5 becomes 5000 ms.
        try{
            if(getIntent().getExtras() != null){
                IdBingo = getIntent().getExtras().getString("IdBingo","");
                IdJuego = getIntent().getExtras().getString("IdJuego","");
                IdPromocion = getIntent().getExtras().getInt("IdPromocion",0);
                TIME_CHANGE_IMAGEN_PUBLICITARIA = getIntent().getExtras().getInt("SegundosIntervaloPublicidad",0)*1000;
                TIME_PUBLICIDAD = getIntent().getExtras().getInt("SegundosPublicidad",0)*1000;

                LogsUtil.log("TIME_CHANGE_IMAGEN_PUBLICITARIA", "--> "+TIME_CHANGE_IMAGEN_PUBLICITARIA);
                LogsUtil.log("TIME_PUBLICIDAD", "--> "+TIME_PUBLICIDAD);
            }
        }catch (Exception e){
        }

        findViewById(R.id.btnSkipPublicidad).setOnClickListener(mOnClickListener);

        addProgressBar();
        // Must be created before initViewPager, because requestEndPoint reads
        // auxPromociones.mContents when it builds the request.
        auxPromociones = new PromocionDto(null);

        setFullScreen();
        initViewPager();

        // The closing countdown starts at creation, whether or not the images have loaded yet.
        stopPublicidad();
    }

    /**
     * The empty body means the back button does nothing; the closing timer is what ends the
     * screen.
     */
    @Override
    public void onBackPressed() {

    }

    /**
     * When offline, the request is skipped without any message, so no pager content arrives.
     */
    private void validateRequestEndpoint(boolean showProgress, boolean refresh, int IdEndpoint) {
        if (isOnline()) {
            if (showProgress) addProgressBar();
            requestEndPoint(refresh, IdEndpoint);
        }
    }

    public abstract Class<?> getActivityProductoDetalle();

    private PromocionDto auxPromociones;
    private void initViewPager(){
        pager = (ViewPager)findViewById(R.id.pager);

        validateRequestEndpoint(false,true,81);
    }

    /**
     * Endpoint 81 is the only one handled. It loads the contents for this bingo, game, promotion,
     * user and city, and passes a refresh flag, page 1 and the current list.
     */
    public void requestEndPoint(boolean refresh, int IdEndpoint) {
        switch (IdEndpoint) {
            case 81:
                request(getEndpoints().getPromocionesJuegoBingo(new Object[]{true,1,auxPromociones.mContents},getServidor2(), IdBingo,IdJuego, getUsuario(false).IdUsuario, getIdCiudad(), IdPromocion), mEvtConexionUtil);
                break;
        }
    }

    /**
     * Returns null when the list is missing, the position is out of range or the item is not a
     * PromocionDto, so callers must check for null.
     */
    @Override
    public PromocionDto getContentViewPager(int position){
        try {
            return (PromocionDto) auxPromociones.mContents.get(position).dto;
        }catch (Exception e){
            return null;
        }
    }

    /**
     * Only promotions with IdProducto above 0 send the click event and open the subclass's product
     * screen. The id is sent as a string, with isExterno set to true.
     */
    @Override
    public void onClickPromocion(int position) {
        super.onClickPromocion(position);
        PromocionDto promocion = getContentViewPager(position);
        if(promocion != null){
            // Mandar tracking
            if(promocion.IdProducto > 0){
                Bundle params = new Bundle();
                params.putString("Promocion", promocion.Nombre);
                sendEvent("click_promocion", params);

                Intent product = new Intent(getApplicationContext(), getActivityProductoDetalle());
                Bundle bundle = new Bundle();
                bundle.putString("IdProducto", promocion.IdProducto + "");
                bundle.putBoolean("isExterno", true);
                product.putExtras(bundle);
                callIntent(product);
            }
        }
    }

    @Override
    public boolean setCropViewPager() {
        return false;
    }

    private ConexionUtil.EvtConexionUtil mEvtConexionUtil = new ConexionUtil.EvtConexionUtil() {
        @Override
        public void onEvtConexionUtil(int IdEndpoint, boolean error, Object errorResponse, Object[] dataResponse, Object data) {
            switch (IdEndpoint) {
                case 81:
                    if (!error) {
                        try {
                            selectPage = 0;
                            pager.setAdapter(new AdapterPagerImagenesPublicitarias(getFragManager(), new ArrayList<HolderDto>()));
                            setDataViewPager((ArrayList<HolderDto>) data);
                        } catch (Exception e) {
                        }
                    }

                    removeProgressBar();
                    break;
            }
            cancelFragmentDialog(DialogLoad.TAG);
        }
    };

    /**
     * Duration and interval are both TIME_PUBLICIDAD, so only onFinish matters: it shows a toast
     * and closes the activity. With no SegundosPublicidad extra the time is 0, and Android's
     * CountDownTimer finishes as soon as it starts.
     */
    private void stopPublicidad(){
        CountDownTimer counterPublicidad = new CountDownTimer(TIME_PUBLICIDAD, TIME_PUBLICIDAD) {
            @Override
            public void onTick(long millisUntilFinished) {

            }

            @Override
            public void onFinish() {
                showToast(getString(R.string.continua_jugando));
                finish();
            }
        };

        counterPublicidad.start();
    }

    /**
     * The list becomes the shared content, so getContentViewPager and the rotation timer index the
     * same items.
     */
    private void setDataViewPager(ArrayList<HolderDto> mData){
        auxPromociones.mContents = mData;

        mAdapterPagerImagenesPublicitarias = new AdapterPagerImagenesPublicitariasBingo(getFragManager(),auxPromociones.mContents);
        pager.setAdapter(mAdapterPagerImagenesPublicitarias);

        pager.addOnPageChangeListener(mOnPageChangeListener);
    }

    private ViewPager.OnPageChangeListener mOnPageChangeListener = new ViewPager.OnPageChangeListener() {
        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        }

        @Override
        public void onPageSelected(int position) {
            // Keeps the rotation in step with manual swipes, so the next automatic move continues
            // from the page the user chose.
            selectPage = position;
        }

        @Override
        public void onPageScrollStateChanged(int state) {
        }
    };

    /**
     * CountDownTimer calls onTick once as soon as it starts, and this flag stops that first tick
     * from advancing the page. The flag is never set back to true, so after a pause and resume the
     * immediate tick does advance.
     */
    private boolean firstImagenesPublicitarias = true;
    private void startImagenesPublicitarias(){
        try{
            stopCycleImagenesPublicitarias();
            if(TIME_CHANGE_IMAGEN_PUBLICITARIA <= 0) return;
            // A very long duration with TIME_CHANGE_IMAGEN_PUBLICITARIA as the interval acts as a
            // repeating timer. An interval of zero or less turns rotation off.
            mCountDownTimerImagenesPublicitarias = new CountDownTimer(1000000000, TIME_CHANGE_IMAGEN_PUBLICITARIA) {
                    @Override
                    public void onTick(long millisUntilFinished) {
                        if(!firstImagenesPublicitarias){
                            try {
                                ++selectPage;
                                // Wraps to the first image: with 3 images and selectPage at 2, the
                                // tick makes it 3, which is reset to 0.
                                if(selectPage >= auxPromociones.mContents.size()){
                                    selectPage=0;
                                }
                                pager.setCurrentItem(selectPage);
                            }catch (Exception e){
                            }
                        }

                        if(firstImagenesPublicitarias) firstImagenesPublicitarias = false;
                    }
                    @Override
                    public void onFinish() {
                        // If the long timer ever runs out while the screen is visible, rotation
                        // starts again.
                        if(isOnScreen){
                            startImagenesPublicitarias();
                        }
                    }
                };
            mCountDownTimerImagenesPublicitarias.start();
        }catch (Exception e){
        }
    }
    /**
     * Called before every start so that two rotation timers never run at once.
     */
    private void stopCycleImagenesPublicitarias(){
        try{
            if(mCountDownTimerImagenesPublicitarias != null){
                mCountDownTimerImagenesPublicitarias.cancel();
            }
        }catch (Exception e){
        }
    }

    private boolean isOnScreen = true;
    @Override
    protected void onPause() {
        super.onPause();
        // Cleared so the rotation timer does not restart itself while the activity is in the
        // background.
        isOnScreen = false;
        stopCycleImagenesPublicitarias();
    }

    @Override
    protected void onResume() {
        super.onResume();
        isOnScreen = true;
        startImagenesPublicitarias();
    }
    private boolean first = true;
}
