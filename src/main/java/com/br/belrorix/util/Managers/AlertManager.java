/*
 * Builds the app's alert dialogs, either from custom layouts or from the stock builder. The error,
 * connection and success variants all go through one private builder that inflates a shared
 * layout; they differ only in the icon resource, and the connection variant has an overload with
 * fixed Portuguese text. Every method returns an unshown dialog or a builder, so the caller must
 * call show(), or create() and then show(). The rating dialog records its outcome through
 * UserManager, whose stored timestamp decides when the prompt is due again.
 */
package com.br.belrorix.util.Managers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.br.belrorix.liber.R;

public class AlertManager {

    /**
     * The layout is inflated without a parent, so it is attached only through setView. The dialog
     * is created before the button listener is set because the listener closes over the final
     * alert reference in order to dismiss it.
     */
    private static AlertDialog buildDialog(Activity activity, String title, String content, int icon){

        final AlertDialog alert;

        LayoutInflater inflater = activity.getLayoutInflater();

        View dialoglayout = inflater.inflate(R.layout.alert_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(activity)
                .setInverseBackgroundForced(true)
                .setView(dialoglayout);

        alert = builder.create();

        Button button = (Button) dialoglayout.findViewById(R.id.button);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                alert.dismiss();
            }
        });

        // Title, content and icon are filled after create(). They edit views inside the same
        // inflated layout the dialog already holds, so the dialog still shows them.
        TextView txtTitle = (TextView) dialoglayout.findViewById(R.id.textView_title);
        txtTitle.setText(title);

        TextView txtContent = (TextView) dialoglayout.findViewById(R.id.textView_content);
        txtContent.setText(content);

        ImageView imgIcon = (ImageView) dialoglayout.findViewById(R.id.imageView_ico);
        imgIcon.setImageResource(icon);

        return alert;
    }

    public static AlertDialog buildErrorDialog(Activity activity, String title, String content){
       return buildDialog(activity, title, content, R.drawable.ico_erro);
    }

    public static AlertDialog buildInternetErrorDialog(Activity activity, String title, String content){
        return buildDialog(activity, title, content, R.drawable.ico_conexao);
    }

    public static AlertDialog buildSucessDialog(Activity activity, String title, String content){
        return buildDialog(activity, title, content, R.drawable.ico_sucesso);
    }

    public static AlertDialog buildInternetErrorDialog(Activity activity){
        return buildInternetErrorDialog(activity, "Não foi possível se conectar", "Verifique suas conexões.");
    }

    /**
     * Returns the builder rather than a dialog, so callers can adjust it before creating it. The
     * negative button has no listener and only closes the dialog. The positive one hands the
     * captured link to DeviceManager.openLink.
     */
    public static AlertDialog.Builder buildLinkRedirectDialog(final Activity context, final String link, String title, String message){

        AlertDialog.Builder builder = new AlertDialog.Builder(context);

        builder.setTitle(title);
        builder.setMessage(message);
        builder.setNegativeButton("Ok", null);
        builder.setPositiveButton("Saiba Mais", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                DeviceManager.openLink(context, link);
            }
        });

        return builder;
    }



    //region RATING

    public static AlertDialog buildDialogRating(final Activity context){
        // Rating prompt. "avaliar" and "nunca" store that the user has rated, "depois" restarts the
        // wait; closing the dialog any other way leaves the stored rating state as it was.
        final AlertDialog alert;
        LayoutInflater inflater = context.getLayoutInflater();
        View dialoglayout = inflater.inflate(R.layout.alert_rating_layout, null);

        AlertDialog.Builder builder = new AlertDialog.Builder(context)
                .setInverseBackgroundForced(true)
                .setView(dialoglayout);

        alert = builder.create();

        // Each button dismisses the dialog itself after updating the stored state. These are views
        // of the custom layout, not dialog buttons, so they do not close the dialog on their own.
        Button button_avaliar = (Button) dialoglayout.findViewById(R.id.button_avaliar);
        button_avaliar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                DeviceManager.RanteApp(context);
                UserManager.setUserHasRating(context, true);
                alert.dismiss();
            }
        });

        Button button_nunca = (Button) dialoglayout.findViewById(R.id.button_nunca);
        button_nunca.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.setUserHasRating(context, true);
                alert.dismiss();
            }
        });

        // delayRating stores the current time, so UserManager.shouldTryRating reports false for
        // the next 72 hours.
        Button button_depois = (Button) dialoglayout.findViewById(R.id.button_depois);
        button_depois.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                UserManager.delayRating(context);
                alert.dismiss();
            }
        });

        return alert;
    }

    //endregion

}
