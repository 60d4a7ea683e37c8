// Stand-in for the AwesomeDialog library's AwesomeSuccessDialog (com.awesomedialog.blennersilva),
// which the Maven registry here does not serve. A plain AlertDialog with the calls the app chains.
package com.awesomedialog.blennersilva.awesomedialoglibrary;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.InsetDrawable;
import android.graphics.drawable.LayerDrawable;
import android.graphics.drawable.ShapeDrawable;
import android.graphics.drawable.shapes.OvalShape;
import android.widget.Button;

import androidx.core.content.ContextCompat;

import com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces.Closure;

/**
 * Title, message, an icon on a coloured circle, and up to two buttons. Each button runs its
 * Closure (if set) and closes the dialog. Colour and icon arguments are resource ids.
 */
public class AwesomeSuccessDialog {

    private final Context context;
    private final AlertDialog.Builder builder;
    private int circleColor, iconRes, iconColor, positiveBackground;
    private String positiveText, negativeText;
    private Closure positiveClick, negativeClick;

    public AwesomeSuccessDialog(Context context) {
        this.context = context;
        this.builder = new AlertDialog.Builder(context);
    }

    public AwesomeSuccessDialog setTitle(String title) {
        builder.setTitle(title);
        return this;
    }

    public AwesomeSuccessDialog setMessage(String message) {
        builder.setMessage(message);
        return this;
    }

    public AwesomeSuccessDialog setColoredCircle(int colorRes) {
        circleColor = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setDialogIconAndColor(int iconRes, int colorRes) {
        this.iconRes = iconRes;
        this.iconColor = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setCancelable(boolean cancelable) {
        builder.setCancelable(cancelable);
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonText(String text) {
        positiveText = text;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonbackgroundColor(int colorRes) {
        positiveBackground = colorRes;
        return this;
    }

    public AwesomeSuccessDialog setPositiveButtonClick(Closure closure) {
        positiveClick = closure;
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonText(String text) {
        negativeText = text;
        return this;
    }

    public AwesomeSuccessDialog setNegativeButtonClick(Closure closure) {
        negativeClick = closure;
        return this;
    }

    public AlertDialog show() {
        if (iconRes != 0) {
            Drawable icon = ContextCompat.getDrawable(context, iconRes).mutate();
            if (iconColor != 0) {
                icon.setTint(ContextCompat.getColor(context, iconColor));
            }
            ShapeDrawable circle = new ShapeDrawable(new OvalShape());
            circle.getPaint().setColor(circleColor != 0 ? ContextCompat.getColor(context, circleColor) : Color.GRAY);
            int pad = Math.max(0, icon.getIntrinsicWidth() / 4);
            builder.setIcon(new LayerDrawable(new Drawable[] { circle, new InsetDrawable(icon, pad) }));
        }
        if (positiveText != null) {
            builder.setPositiveButton(positiveText, run(positiveClick));
        }
        if (negativeText != null) {
            builder.setNegativeButton(negativeText, run(negativeClick));
        }
        AlertDialog dialog = builder.show();
        Button positive = dialog.getButton(DialogInterface.BUTTON_POSITIVE);
        if (positive != null && positiveBackground != 0) {
            positive.setBackgroundColor(ContextCompat.getColor(context, positiveBackground));
            positive.setTextColor(Color.WHITE);
        }
        return dialog;
    }

    private static DialogInterface.OnClickListener run(final Closure closure) {
        return new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                if (closure != null) {
                    closure.exec();
                }
            }
        };
    }
}
