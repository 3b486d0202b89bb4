/*
 * Supplies the five pre-login pages, each created on request as an ImagemFragment from a drawable,
 * a title string and a description string. The IsTablet boolean resource selects the _port
 * drawables for pages 0, 1 and 4, while pages 2 and 3 use the same drawable on both branches. The
 * fixed count of 5 has to match the switch cases, since any other position falls through to null.
 */
package com.br.belrorix.liber.Adapters;

import android.content.Context;
import android.content.res.Resources;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;

import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Views.Calendario.ImagemFragment;

/**
 * Imagens do pré-login, com título e descrição de cada página.
 */
public class PreLoginImagensAdapter extends FragmentPagerAdapter {

    /**
     * Used only to reach resources in getItem, so it must remain usable for as long as the pager
     * creates pages.
     */
    private Context mContext;


    public PreLoginImagensAdapter(FragmentManager fragmentManager, Context context) {
        super(fragmentManager);
        mContext = context;
    }

    @Override
    public int getCount() {
        return 5;
    }

    @Override
    public Fragment getItem(int position) {
        // Resources and the tablet flag are read on each call rather than cached, so each page
        // follows the resource configuration at the moment it is created.
        Resources resources = mContext.getResources();
        boolean isTablet = resources.getBoolean(R.bool.IsTablet);
        switch(position) {
            case 0:
                if (isTablet)
                    return ImagemFragment.newInstance(R.drawable.mobile_port, resources.getString(R.string.title_image_1), resources.getString(R.string.description_image_1));
                else
                    return ImagemFragment.newInstance(R.drawable.mobile, resources.getString(R.string.title_image_1), resources.getString(R.string.description_image_1));
            case 1:
                if (isTablet)
                    return ImagemFragment.newInstance(R.drawable.brasil_port, resources.getString(R.string.title_image_2), resources.getString(R.string.description_image_2));
                else
                    return ImagemFragment.newInstance(R.drawable.brasil, resources.getString(R.string.title_image_2), resources.getString(R.string.description_image_2));
            case 2:
                if (isTablet)
                    return ImagemFragment.newInstance(R.drawable.abertura3, resources.getString(R.string.title_image_3), resources.getString(R.string.description_image_3));
                else
                    return ImagemFragment.newInstance(R.drawable.abertura3, resources.getString(R.string.title_image_3), resources.getString(R.string.description_image_3));
            case 3:
                if (isTablet)
                    return ImagemFragment.newInstance(R.drawable.abertura5, resources.getString(R.string.title_image_4), resources.getString(R.string.description_image_4));
                else
                    return ImagemFragment.newInstance(R.drawable.abertura5, resources.getString(R.string.title_image_4), resources.getString(R.string.description_image_4));
            case 4:
                if (isTablet)
                    return ImagemFragment.newInstance(R.drawable.praia_port, resources.getString(R.string.title_image_5), resources.getString(R.string.description_image_5));
                else
                    return ImagemFragment.newInstance(R.drawable.praia, resources.getString(R.string.title_image_5), resources.getString(R.string.description_image_5));
        }
        // Reached only for positions outside 0 to 4, which getCount keeps the pager from
        // requesting.
        return null;
    }

}
