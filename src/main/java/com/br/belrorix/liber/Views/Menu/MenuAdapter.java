/*
 * Shows a fixed seven-row menu in a RecyclerView and runs an action when a row is tapped. The
 * constructor fills listaMenu with labels keyed 0 to 6, getImage maps the same positions to icons,
 * and onBindViewHolder styles each row and wires its click to openConfig. openConfig starts an
 * activity, opens the Intercom composer, rates the app or logs off. Position is the only link
 * among these three, so a row added in one must be added in the others at the same index.
 */
package com.br.belrorix.liber.Views.Menu;

import android.content.Context;
import android.content.Intent;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.belrorix.liber.R;
import com.br.belrorix.liber.Views.Home.MainActivity;
import com.br.belrorix.util.Managers.DeviceManager;

import io.intercom.android.sdk.Intercom;

import java.util.HashMap;
import java.util.Map;

public class MenuAdapter extends RecyclerView.Adapter<MenuAdapter.ViewHolder> {
    private Context mContext;
    /**
     * Keys must run from 0 without gaps, because getItemCount uses the map size and
     * onBindViewHolder looks labels up by adapter position.
     */
    private Map<Integer, String> listaMenu = new HashMap<>();


    public static class ViewHolder extends RecyclerView.ViewHolder{
        public ImageView mImage;
        public TextView mText;

        public ViewHolder(View v){
            super(v);
            mImage = (ImageView)v.findViewById(R.id.menu_item_ic);
            mText = (TextView) v.findViewById(R.id.menu_item_text);
        }
    }


    public MenuAdapter(Context context){
        mContext = context;
        listaMenu.put(0,"Institucional");
        listaMenu.put(1,"Notificações");
        listaMenu.put(2,"Atendimento");
        listaMenu.put(3,"Contato");
        listaMenu.put(4,"Feedback");
        listaMenu.put(5,"Avaliar esse app");
        listaMenu.put(6,"Sair do aplicativo");
    }

    /**
     * Returns 0 for any position outside 0 to 6, which no row reaches while the map holds seven
     * entries.
     */
    private int getImage(Integer position){
        switch (position){
            case 0:
                return R.drawable.icon_72;
            case 1:
                return R.drawable.round_notifications_black_24;
            case 2:
                return R.drawable.round_forum_black_24;
            case 3:
                return R.drawable.round_local_phone_black_24;
            case 4:
                return R.drawable.round_thumbs_up_down_black_24;
            case 5:
                return R.drawable.round_star_black_24;
            case 6:
                return R.drawable.round_power_settings_new_black_24;

            default:
                return 0;
        }
    }


    @Override
    public MenuAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType){
        View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.menu_fragment_tablecell,parent,false);
        MenuAdapter.ViewHolder vh = new MenuAdapter.ViewHolder(v);
        return  vh;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, final int position){
        // setImageAlpha needs API 16, so older devices keep default opacity. Only row 0 shows its
        // icon fully opaque (255 of 255); the others use 96. Only row 6 has fully opaque text; the
        // rest use 0.54.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN){
            holder.mImage.setImageAlpha(position == 0 ? 255 : 96);
            holder.mText.setAlpha(position == 6 ? 1f : 0.54f);
        }
        // Row 6, which logs off, is drawn in the red color; every other row uses the dark text
        // color.
        holder.mText.setTextColor(ContextCompat.getColor(mContext,(position == 6 ? R.color.DiariosBloqueadosVermelho : R.color.TextColorDark)));
        holder.mImage.setImageResource(getImage(position));
        holder.mText.setText(listaMenu.get(position));

        // A new listener is set on each bind, so a recycled view always runs the action for the
        // position it currently shows.
        holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                openConfig(position);
            }
        });
    }

    @Override
    public int getItemCount(){
        return listaMenu.size();
    }



    /**
     * Indexes match the map keys; any other value does nothing because the switch has no default
     * case.
     */
    public void openConfig(int i){
        switch (i){
            case 0:
                Intent intentSobre = new Intent(mContext, SobreActivity.class);
                this.mContext.startActivity(intentSobre);
                break;
            case 1:
                Intent intentNotificacoes = new Intent(mContext, ConfiguracoesActivity.class);
                this.mContext.startActivity(intentNotificacoes);
                break;
            case 2:
                Intercom.client().displayMessageComposer();
                break;
            case 3:
                Intent intentContato = new Intent(mContext, ContatoActivity.class);
                this.mContext.startActivity(intentContato);
                break;
            case 4:
                Intent intentEnviarFeedback = new Intent(mContext, FeedbackActivity.class);
                this.mContext.startActivity(intentEnviarFeedback);
                break;
            case 5:
                DeviceManager.RanteApp(mContext);
                break;
            case 6:
                // Requires the adapter's context to be a MainActivity, or the cast throws
                // ClassCastException. The Intercom session is reset before logoff runs.
                MainActivity currentActivity = ((MainActivity)this.mContext);
                Intercom.client().reset();
                currentActivity.logoff();
                break;
        }


    }


}
