/*
 * Shows a modal signing dialog built around a touch drawing view and writes the drawing to a PNG
 * file when the user confirms. The one shared instance from getInstance owns the current dialog,
 * so showing a new dialog dismisses the old one. The confirm button calls SignatureView.save and
 * reports the path or null to the listener, and the cancel button reports null. The positioned
 * overload reuses the plain one and then moves the window it has shown.
 */
package com.soltetra.anychat.signature;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;

import com.soltetra.anychat.main.AnyChatJournal;

import java.io.FileOutputStream;
import java.io.IOException;

/**
 * A dialog where the user signs with a finger; the signature is saved as a PNG at the given path.
 */
public class AnyChatSignature {

    /**
     * Told where the signature was saved, or null when the user cancelled or saving failed.
     */
    public interface SignatureListener {
        void onSignatureDone(String imagePath);
    }

    /**
     * Created lazily and then reused, so every caller shares the one mDialog.
     */
    private static AnyChatSignature mInstance;
    private AlertDialog mDialog;

    /**
     * Synchronized so two threads racing on the first call cannot each create an instance.
     */
    public static synchronized AnyChatSignature getInstance() {
        if (mInstance == null) {
            mInstance = new AnyChatSignature();
        }
        return mInstance;
    }

    public AlertDialog showSignatureDialog(Activity activity, String imagePath, SignatureListener listener) {
        // Any dialog still open from an earlier call is dismissed first, so at most one dialog is
        // tracked.
        destorySignatureDialog();
        // A fresh view is built on every call, so strokes from an earlier dialog never carry over.
        final SignatureView view = new SignatureView(activity);
        // Full width and a fixed 600 pixels tall.
        view.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 600));
        final String path = imagePath;
        final SignatureListener signatureListener = listener;
        mDialog = new AlertDialog.Builder(activity)
                .setTitle("签名")
                .setView(view)
                .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The save runs on the UI thread inside the click, and the AlertDialog
                        // closes itself once this handler returns.
                        signatureListener.onSignatureDone(view.save(path) ? path : null);
                    }
                })
                .setNegativeButton("取消", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        signatureListener.onSignatureDone(null);
                    }
                })
                .create();
        mDialog.show();
        return mDialog;
    }

    public AlertDialog showSignatureDialog(Activity activity, String imagePath, int positionX, int positionY,
                                           SignatureListener listener) {
        AlertDialog dialog = showSignatureDialog(activity, imagePath, listener);
        // The window exists at this point because the other overload has already shown the dialog.
        WindowManager.LayoutParams lp = dialog.getWindow().getAttributes();
        // With top-left gravity, x and y become pixel offsets from that corner; for example, (40,
        // 120) puts the dialog 40 to the right and 120 down.
        lp.gravity = Gravity.LEFT | Gravity.TOP;
        lp.x = positionX;
        lp.y = positionY;
        dialog.getWindow().setAttributes(lp);
        return dialog;
    }

    public void destorySignatureDialog() {
        if (mDialog != null) {
            mDialog.dismiss();
            mDialog = null;
        }
    }

    /**
     * Draws the strokes of the finger in black on white.
     */
    static class SignatureView extends View {

        private final Path mPath = new Path();
        private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

        SignatureView(Context context) {
            super(context);
            setBackgroundColor(Color.WHITE);
            mPaint.setColor(Color.BLACK);
            mPaint.setStyle(Paint.Style.STROKE);
            mPaint.setStrokeWidth(6);
        }

        @Override
        public boolean onTouchEvent(MotionEvent event) {
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // Each touch-down starts a new subpath, so separate strokes are not joined even
                // though they share one Path.
                mPath.moveTo(event.getX(), event.getY());
            } else if (event.getAction() == MotionEvent.ACTION_MOVE) {
                mPath.lineTo(event.getX(), event.getY());
            }
            invalidate();
            // Returning true for the down event is what keeps the move events coming.
            return true;
        }

        @Override
        protected void onDraw(Canvas canvas) {
            canvas.drawPath(mPath, mPaint);
        }

        boolean save(String imagePath) {
            // createBitmap rejects a zero width or height, so a view that has not been laid out
            // yet still gets a 1x1 image instead of an exception.
            Bitmap bitmap = Bitmap.createBitmap(Math.max(getWidth(), 1), Math.max(getHeight(), 1), Bitmap.Config.ARGB_8888);
            // draw paints the white background as well as the path, so the PNG is not transparent.
            draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream(imagePath)) {
                // PNG is lossless, so the quality of 100 is ignored; try-with-resources closes the
                // stream whether or not compress succeeds.
                return bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            } catch (IOException e) {
                AnyChatJournal.error("signature not saved: " + e.getMessage());
                return false;
            }
        }
    }
}
