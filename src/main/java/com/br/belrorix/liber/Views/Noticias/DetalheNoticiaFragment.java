/*
 * Displays one news item's title, content, optional image and a favorite star, and lets the user
 * toggle the favorite flag. newInstance stores only the item id in the arguments; onCreate reads
 * it back and loads the item from the database, so the fragment can be rebuilt from its arguments
 * after recreation. onViewCreated binds the loaded item to the views, and a star tap flips the
 * flag, saves it, updates the icon and then calls onToogleFavorito if one was set.
 */
package com.br.belrorix.liber.Views.Noticias;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.belrorix.liber.DAL.DatabaseContext;
import com.br.belrorix.liber.DAL.data.Noticias;
import com.br.belrorix.liber.R;
import com.br.belrorix.util.Base.BaseFragment;
import com.bumptech.glide.Glide;

public class DetalheNoticiaFragment extends BaseFragment {

    private Noticias mNoticia;
    private ImageView mImgViewNoticia;
    private TextView mTxtTitle;
    private TextView mTxtContent;

    /**
     * size is the content size in sp. The title is always 2sp larger; for example, 14 gives content
     * 14sp and title 16sp.
     */
    public void setFontSize(int size){
        // Call only after onViewCreated has run, because the TextViews are null before that.
        mTxtTitle.setTextSize(TypedValue.COMPLEX_UNIT_SP, 2+size);
        mTxtContent.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        synchronized (DatabaseContext.databaseLock){
            int id = getArguments().getInt("Noticia");
            // The inner block takes the same lock again, which Java allows for the thread already
            // holding it.
            synchronized (DatabaseContext.databaseLock){
                DatabaseContext cxt = new DatabaseContext(getActivity());
                mNoticia = cxt.getNoticiasTable().queryById(id, true);
                cxt.close();
            }

        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.noticia_detalhe_fragment, container, false);
        return view;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        final ImageView imageViewFavoritar = (ImageView)view.findViewById(R.id.imageView_favoritar);
        mImgViewNoticia = (ImageView)view.findViewById(R.id.imageView_Noticia);
        mTxtTitle = (TextView)view.findViewById(R.id.textView_title);
        mTxtContent = (TextView)view.findViewById(R.id.textView_Conteudo);

        mTxtTitle.setText(mNoticia.getTitulo());
        mTxtContent.setText(mNoticia.getConteudo());

        // Without an image, the view keeps whatever its layout sets.
        if(mNoticia.getImagem() != null)
        {
            Glide.with(getContext()).load(mNoticia.getImagem()).into(mImgViewNoticia);
        }

        // The icon reflects the stored flag as loaded in onCreate.
        if(mNoticia.isFavorito()) {
            imageViewFavoritar.setImageResource(R.drawable.round_star_act);
        }
        else {
            imageViewFavoritar.setImageResource(R.drawable.round_star);
        }

        imageViewFavoritar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The flag is saved before the icon and listener run, so the listener sees the new
                // value both in mNoticia and in the database.
                toogleFavoritar(mNoticia);
                if(mNoticia.isFavorito()) {
                    imageViewFavoritar.setImageResource(R.drawable.round_star_act);
                }
                else {
                    imageViewFavoritar.setImageResource(R.drawable.round_star);
                }
                if(onToogleFavorito != null){
                    // Receives the star ImageView, not the fragment's root view.
                    onToogleFavorito.onClick(imageViewFavoritar);
                }
            }
        });
    }




    private void toogleFavoritar(Noticias noticia){
        // The in-memory item is flipped first and setFavorita then writes that object, so memory
        // and database stay in step: a favorite becomes non-favorite, and a second tap makes it
        // favorite again.
        noticia.setFavorito(!noticia.isFavorito());
        synchronized (DatabaseContext.databaseLock) {
            DatabaseContext cxt = new DatabaseContext(getContext());
            cxt.getNoticiasTable().setFavorita(noticia);
            cxt.close();
        }
    }

    /**
     * Assigned by callers; while null, a star tap only updates this fragment and the database.
     */
    public View.OnClickListener onToogleFavorito;

    public static DetalheNoticiaFragment newInstance(Noticias noticia){
        DetalheNoticiaFragment fragment = new DetalheNoticiaFragment();
        Bundle arguments = new Bundle();
        arguments.putInt("Noticia", noticia.getNoticiaID());
        fragment.setArguments(arguments);
        return fragment;
    }
}
