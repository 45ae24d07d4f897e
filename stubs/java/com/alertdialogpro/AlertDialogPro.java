// Stand-in for AlertDialogPro (com.alertdialogpro), which no registry here serves: its Builder is
// the platform's AlertDialog.Builder; a theme that is not a resource id keeps the default dialog theme.
package com.alertdialogpro;

import android.app.AlertDialog;
import android.content.Context;

public class AlertDialogPro {

	public static class Builder extends AlertDialog.Builder {

		public Builder(Context context) {
			super(context);
		}

		public Builder(Context context, int theme) {
			super(context, theme > 0 ? theme : 0);
		}
	}
}
