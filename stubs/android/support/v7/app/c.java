/*
 * Stand-in for the support library's AlertDialog, c, and its builder c.a, under the names the app
 * calls (support library 28 is served by no registry here): handed on to the framework's
 * AlertDialog.Builder.
 */
package android.support.v7.app;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;

public class c {
  public static class a extends AlertDialog.Builder {
    public a(Context context) {
      super(context);
    }

    /** Sets the message. */
    public a b(CharSequence message) {
      setMessage(message);
      return this;
    }

    /** Sets the positive button. */
    public a a(DialogInterface.OnClickListener listener) {
      setPositiveButton(android.R.string.ok, listener);
      return this;
    }

    /** Sets the negative button. */
    public a b(DialogInterface.OnClickListener listener) {
      setNegativeButton(android.R.string.cancel, listener);
      return this;
    }

    /** Creates the dialog. */
    public AlertDialog d() {
      return create();
    }
  }
}
