/*
 * Fragment that shows one drawable with a title and a description. newInstance packs the three
 * values into the arguments bundle. onCreate copies them into fields, and onViewCreated binds
 * those fields to the image and text views of the inflated fragment_imagem layout. This order
 * matters, because the views are filled only after onCreate has set the fields.
 */
package com.br.belrorix.liber.Views.Calendario;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseFragment;

public class ImagemFragment extends BaseFragment{

	private static final String ARG_DESCRIPTION = "DescricaoString";
	private static final String ARG_IMAGE_ID = "ImagemID";
	private static final String ARG_TITLE = "TitleString";
	
	private ImageView mImgViewFoto;
	private TextView mTxtDescription;
	private TextView mTxtTitle;
	

    private int mDrawableId;
    private String mTitle, mDescription;

    /**
     * Use this factory rather than the constructor: the values travel in the arguments bundle,
     * which the framework keeps when it recreates the fragment.
     */
    public static ImagemFragment newInstance(int drawableId, String title, String description) {
        ImagemFragment fragment = new ImagemFragment();
        Bundle args = new Bundle();
        args.putInt(ARG_IMAGE_ID, drawableId);
        args.putString(ARG_TITLE, title);
        args.putString(ARG_DESCRIPTION, description);
        
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (getArguments() != null) {
        	mDrawableId = getArguments().getInt(ARG_IMAGE_ID);
        	mTitle = getArguments().getString(ARG_TITLE);
        	mDescription = getArguments().getString(ARG_DESCRIPTION);
        }
        else {
        	// Without arguments only the image gets a default, while mTitle and mDescription stay
        	// null and are passed to setText as null.
        	mDrawableId = R.drawable.menu_lateral;
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        return inflater.inflate(R.layout.fragment_imagem, container, false);
    }
    
    @Override
	public void onViewCreated(View view, Bundle savedInstanceState) {

		super.onViewCreated(view, savedInstanceState);
		mTxtTitle = (TextView) view.findViewById(R.id.textView_Title);
		mTxtDescription = (TextView) view.findViewById(R.id.textView_Descricao);
		mImgViewFoto = (ImageView) view.findViewById(R.id.imageViewFoto);

		// findViewById results are used without null checks, so the layout must contain all three
		// ids.
		mImgViewFoto.setImageResource(mDrawableId);
		mTxtTitle.setText(mTitle);
		mTxtDescription.setText(mDescription);

	}

}
