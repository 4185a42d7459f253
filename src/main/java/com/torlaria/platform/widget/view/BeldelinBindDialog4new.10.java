/*
 * Shows a confirmation prompt in a hosted activity and, on confirm, dispatches by channel key to a
 * bind or unbind method, passing the credentials held in the outer dialog's fields. Those fields
 * are read only when the confirm button is pressed, so they must be filled before then.
 */
package com.torlaria.platform.widget.view;
import android.content.DialogInterface;
import android.os.Bundle;
import com.torlaria.platform.android.SwiftLang;
import com.torlaria.platform.android.common.BeldelinActivityControl;
import com.torlaria.platform.widget.BeldelinDialog;

public class BeldelinBindDialog4new extends BeldelinBaseAppDialog4new {
	
	/**
	 * Input values shared with the inner activity. They start as empty strings, so nothing passed
	 * on confirm is null unless a field is reassigned.
	 */
	String userNamestr = "";
	String psdStr = "";
	String mobileStr = "";
	String mobilecodestr = "";
	String countryCodeStr="";
	String emailStr = "";
	String emailCodeStr = "";
	SwiftLang lang;
	
	// Hosts a confirmation dialog; on confirm, runs the bind/unbind call for the given channel
	class DialogActivity extends BeldelinActivityControl{
		
		String channel;
		String msg;
		
		/**
		 * channel picks the switch branch on confirm; msg is the prompt text.
		 */
		DialogActivity(String _channel,String _msg){
			channel = _channel;
			msg = _msg;
		}
		
		@Override
		public void onCreate(Bundle savedInstanceState) {
			super.onCreate(savedInstanceState);
			// The prompt appears as soon as the hosted activity is created.
			showConfirmdDialog(this.channel, this.msg);
		}
		
		@Override
		public void onDestroy() {
			super.onDestroy();
		}
		
		private void showConfirmdDialog(final String channel, final String message) {
			BeldelinDialog dialog = new BeldelinDialog(this.activity);
			dialog.setMessage(message);
			dialog.setNegativeButton(lang.cancelTxt(),new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					dialog.dismiss();
					// Cancel closes the dialog and the hosting activity without making any call.
					activity.finish();
				}
			});
			dialog.setPositiveButton(lang.okTxt(), new DialogInterface.OnClickListener() {
				
				@Override
				public void onClick(DialogInterface dialog, int which) {
					switch(channel){
					case "email":
						emailBindApi("1",emailStr, emailCodeStr);
						break;
					case "mobile":
						// Joins country code and number with a hyphen, so "1" and "5550100" become
						// "1-5550100".
						mobileBindApi("1",countryCodeStr+"-"+mobileStr, mobilecodestr);
						break;
					case "offical":
						officalBindApi("1", userNamestr, psdStr);
						break;
					case "google":
						googleBindApi("1");
						break;
					case "facebook":
						facebookBindApi("1");
						break;
					case "twitter":
						twitterBindApi("1");
						break;
					case "email_unbind":
						emailUnbindApi("1",mobilecodestr);
						break;
					case "mobile_unbind":
						mobileUnbindApi("1",mobilecodestr);
						break;
					case "google_unbind":
						googleUnbindApi("1");
						break;
					case "facebook_unbind":
						facebookUnbindApi("1");
						break;
					case "twitter_unbind":
						twitterUnbindApi("1");
						break;
					// An unknown channel key makes no call, but the activity still finishes below.
					default:
						break;
					}
					// Runs after whichever call was dispatched returns.
					activity.finish();
				}
			});
			dialog.show();
		}
		
	}
	
	
}
