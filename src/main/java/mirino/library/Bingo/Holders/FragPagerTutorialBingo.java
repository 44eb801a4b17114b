/*
 * Shows one step of the bingo tutorial. The step index comes from the arguments bundle and is used
 * to read the title, description and image resource from the hosting TutorialBingoActivity. Any
 * failure, such as a host of another type, is logged and leaves the layout's defaults in place.
 */
package mirino.library.Bingo.Holders;

import mirino.library.MirinoActivity;
import mirino.library.Bingo.TutorialBingoActivity;
import mirino.library.R;
import mirino.library.Utils.LogsUtil;
import mirino.library.Utilss;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.squareup.picasso.Picasso;

/**
 * FragmentPager de un paso del tutorial de bingo
 */

public class FragPagerTutorialBingo extends Fragment {
    private int pos;
    private ImageView mImageView;
    private TextView txtDescripcion;
    private TextView txtTitle;


    /**
     * Stores the index in the arguments and retains the instance across configuration changes.
     */
    public static FragPagerTutorialBingo  newInstance(int poss) {
        FragPagerTutorialBingo  fr = new FragPagerTutorialBingo ();
        Bundle args = new Bundle();
        args.putInt("pos", poss);
        fr.setArguments(args);
        fr.setRetainInstance(true);
        return fr;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.frag_tutorial_bingo , container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        mImageView            = view.findViewById(R.id.img);
        txtDescripcion        = view.findViewById(R.id.txtDescripcion);
        txtTitle              = view.findViewById(R.id.txtTitle);

        try {
            pos = getArguments().getInt("pos", 0);
            int Imagen           = ((TutorialBingoActivity) getActivity()).getPaso(pos).Imagen;
            String Descripcion   = ((TutorialBingoActivity) getActivity()).getPaso(pos).Descripcion;
            String Title   = ((TutorialBingoActivity) getActivity()).getPaso(pos).Titulo;

            // A title that Utilss.isEmpty rejects falls back to the como_jugar string, so steps
            // built without a title still get a heading.
            if(!Utilss.isEmpty(Title)){
                txtTitle.setText(Title);
            }else{
                txtTitle.setText(getString(R.string.como_jugar));
            }

            // -1 marks a step without an image. INVISIBLE keeps the image's layout space, so the
            // description does not shift.
            if(Imagen != -1) {
                // Loads a drawable resource id, scaled to fit within 500x424.
                Picasso.get().load(Imagen).resize(500, 424).centerInside().into(mImageView);
            }else{
                mImageView.setVisibility(View.INVISIBLE);
            }

            txtDescripcion.setText(Descripcion);
        } catch (Exception e){
            LogsUtil.log("errorInitFragTutorial", e);
        }
    }

    private View.OnClickListener mOnClickListener = new View.OnClickListener() {
        public void onClick(View v) {
            try {
                ((MirinoActivity) getActivity()).onClickPromocion(pos);
            } catch (Exception e){}
        }
    };
}
