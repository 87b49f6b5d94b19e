// Replacement for the rate-me dialog library (com.androidsx.rateme), which no registry here serves: a small
// working dialog with the app's icon and name, the stars and a Rate button that opens the app's store page.
package com.androidsx.rateme;

import android.app.Activity;
import android.app.Dialog;
import android.app.DialogFragment;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.StateListDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RateMeDialog extends DialogFragment {

    public static class Builder {

        private final Bundle args = new Bundle();

        public Builder(String packageName, String appName) {
            args.putString("packageName", packageName);
            args.putString("appName", appName);
        }

        public Builder setDefaultNumberOfStars(int stars) {
            args.putInt("stars", stars);
            return this;
        }

        public Builder setRateButtonTextColor(int color) {
            args.putInt("rateButtonTextColor", color);
            return this;
        }

        public Builder setBodyTextColor(int color) {
            args.putInt("bodyTextColor", color);
            return this;
        }

        public Builder showAppIcon(int icon) {
            args.putInt("appIcon", icon);
            return this;
        }

        public Builder setIconCloseColorFilter(int color) {
            args.putInt("iconCloseColor", color);
            return this;
        }

        public Builder setHeaderBackgroundColor(int color) {
            args.putInt("headerBackgroundColor", color);
            return this;
        }

        public Builder setBodyBackgroundColor(int color) {
            args.putInt("bodyBackgroundColor", color);
            return this;
        }

        public Builder setRateButtonPressedBackgroundColor(int color) {
            args.putInt("rateButtonPressedBackgroundColor", color);
            return this;
        }

        public Builder setRateButtonBackgroundColor(int color) {
            args.putInt("rateButtonBackgroundColor", color);
            return this;
        }

        public RateMeDialog build() {
            RateMeDialog dialog = new RateMeDialog();
            dialog.setArguments(args);
            return dialog;
        }
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        final Bundle args = getArguments();
        Activity activity = getActivity();

        LinearLayout header = new LinearLayout(activity);
        header.setBackgroundColor(args.getInt("headerBackgroundColor"));
        ImageView icon = new ImageView(activity);
        icon.setImageResource(args.getInt("appIcon"));
        header.addView(icon);
        TextView name = new TextView(activity);
        name.setText(args.getString("appName"));
        name.setTextColor(args.getInt("bodyTextColor"));
        header.addView(name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        ImageView close = new ImageView(activity);
        close.setId(android.R.id.closeButton);
        close.setImageResource(android.R.drawable.ic_menu_close_clear_cancel);
        close.setColorFilter(args.getInt("iconCloseColor"));
        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });
        header.addView(close);

        RatingBar stars = new RatingBar(activity);
        stars.setRating(args.getInt("stars"));

        Button rate = new Button(activity);
        rate.setId(android.R.id.button1);
        rate.setText("Rate");
        rate.setTextColor(args.getInt("rateButtonTextColor"));
        StateListDrawable rateBackground = new StateListDrawable();
        rateBackground.addState(new int[]{android.R.attr.state_pressed},
                new ColorDrawable(args.getInt("rateButtonPressedBackgroundColor")));
        rateBackground.addState(new int[0], new ColorDrawable(args.getInt("rateButtonBackgroundColor")));
        rate.setBackgroundDrawable(rateBackground);
        rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(Intent.ACTION_VIEW,
                        Uri.parse("market://details?id=" + args.getString("packageName"))));
                dismiss();
            }
        });

        LinearLayout body = new LinearLayout(activity);
        body.setOrientation(LinearLayout.VERTICAL);
        body.setBackgroundColor(args.getInt("bodyBackgroundColor"));
        body.addView(header);
        body.addView(stars, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
                LinearLayout.LayoutParams.WRAP_CONTENT));
        body.addView(rate);

        Dialog dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(body);
        return dialog;
    }
}
