/*
 * Shows a preference screen for backing up bookmarks and settings to Google Drive under a chosen
 * Google account. onCreate loads the preference XML and fills the account chooser from the
 * device's Google accounts. It then attaches click listeners to six action preferences, enables or
 * disables them from the saved account, and builds an OAuth2 credential limited to the Drive
 * app-data scope. When an authorization screen returns, onActivityResult records the requested
 * action in pendingAction and starts a check task. createDriveService builds the Drive client, and
 * `this` is handed to each listener and task, which is why most fields are package-visible.
 */
package jp.norrato.product.browser_plus;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.preference.ListPreference;
import android.preference.Preference;
import android.widget.TextView;
import android.widget.Toast;

import com.flurry.android.FlurryAgent;
import com.google.analytics.tracking.android.EasyTracker;
import com.google.api.client.extensions.android.http.AndroidHttp;
import com.google.api.client.googleapis.extensions.android.gms.auth.GoogleAccountCredential;
import com.google.api.client.json.gson.GsonFactory;
import com.google.api.services.drive.Drive;

import java.util.Arrays;

import jp.norrato.android.util.CrashHandler;
import jp.norrato.product.browser_plus.util.Analytics;
import jp.norrato.android.util.resource.management.ResourceManagePreferenceActivity;

public class BackupFavoritesActivity extends ResourceManagePreferenceActivity
{
	/**
	 * Request codes for the authorization round trip; onActivityResult switches on them, so each
	 * code must stay distinct and within 1 to 6.
	 */
	static final int REQUEST_SAVE_BOOKMARKS = 1;
	static final int REQUEST_LOAD_BOOKMARKS = 2;
	static final int REQUEST_DELETE_BOOKMARKS = 3;
	static final int	REQUEST_SAVE_SETTINGS = 4;
	static final int	REQUEST_LOAD_SETTINGS = 5;
	static final int	REQUEST_DELETE_SETTINGS = 6;
	
	GoogleAccountCredential credential;
	ProgressDialog progressDialog;
	SharedPreferences preferences;
	String rssBackupFileId;
	boolean backupExists;
	Handler handler;
	boolean rssBackupExists;
	int pendingAction; // Request code of the action to run after authorization.
	String backupFileId, backupModifiedTime;
	Drive driveService;
	String selectedAccount;

	private Preference saveFavoritesPref;
	private Preference loadFavoritesPref;
	private Preference deleteFavoritesPref;
	private Preference saveSettingPref;
	private Preference loadSettingPref;
	private Preference deleteSettingPref;

	/**
	 * Builds a Drive client over the Android-compatible HTTP transport with Gson JSON parsing,
	 * signing requests with the given credential and naming the app from the app_name string
	 * resource. The root URL is replaced only when the system property is set; otherwise the
	 * builder's default host is kept.
	 */
	static Drive createDriveService(BackupFavoritesActivity activity, GoogleAccountCredential credential){
		Drive.Builder builder
			= new Drive.Builder(
				AndroidHttp.newCompatibleTransport(),
				new GsonFactory(),
				credential
			)
			;
		builder.setApplicationName(activity.getResources().getString(R.string.app_name));
		// browserplus.drive.root points the client at another Drive host, such as the stand-in on this machine.
		final String root = System.getProperty("browserplus.drive.root");
		if (root != null) {
			builder.setRootUrl(root);
		}
		return builder.build();
	}

	/**
	 * Starts this screen with request code 0, so the caller's onActivityResult sees code 0 for its
	 * return.
	 */
	public static void launch(final Activity activity){
		activity.startActivityForResult(
				new Intent(activity, BackupFavoritesActivity.class),
				0
				);
	}

	@SuppressWarnings("deprecation")
	private void setupPreferences(){
		// The chooser is rebuilt from the device on each creation. Each entry's label and stored
		// value are both the account name, so the saved preference string is the plain name that
		// onCreate later passes to setAccountSelected.
		final ListPreference chooseAccountPreference = (ListPreference)findPreference("pref_backup_choose_account");
		final AccountManager manager = AccountManager.get(this);
		final Account[] accounts = manager.getAccountsByType("com.google");
		final int size = accounts.length;
		if(size > 0){
			String[] names = new String[size];
			for(int i = 0; i < size; i++){
				names[i] = accounts[i].name;
			}
			chooseAccountPreference.setEntries(names);
			chooseAccountPreference.setEntryValues(names);
		}else{
			// No account to work with.
			chooseAccountPreference.setEnabled(false);
			Toast.makeText(this, R.string.pref_backup_no_google_account, Toast.LENGTH_SHORT).show();
		}
		chooseAccountPreference.setOnPreferenceChangeListener(new BackupAccountChangeListener(this, chooseAccountPreference));

		// The six action preferences are kept in fields so setAccountSelected can toggle them
		// together; findPreference returns null for a key missing from setting_backup, and the
		// following setter call would then throw.
		saveFavoritesPref = findPreference("pref_backup_favorite_save");
		saveFavoritesPref.setOnPreferenceClickListener(new BackupFavoritesClickListener(this));

		loadFavoritesPref = findPreference("pref_backup_favorite_load");
		loadFavoritesPref.setOnPreferenceClickListener(new BackupHistoryClickListener(this));

		deleteFavoritesPref = findPreference("pref_backup_favorite_delete");
		deleteFavoritesPref.setOnPreferenceClickListener(new BackupSettingsClickListener(this));

		saveSettingPref = findPreference("pref_backup_setting_save");
		saveSettingPref.setOnPreferenceClickListener(new RestoreFavoritesClickListener(this));

		loadSettingPref = findPreference("pref_backup_setting_load");
		loadSettingPref.setOnPreferenceClickListener(new RestoreHistoryClickListener(this));

		deleteSettingPref = findPreference("pref_backup_setting_delete");
		deleteSettingPref.setOnPreferenceClickListener(new RestoreSettingsClickListener(this));
	}
	
	/**
	 * Enables all six actions and records the account only for a non-empty name. Null or ""
	 * disables them but leaves selectedAccount at whatever it held before. Must run after
	 * setupPreferences, because it dereferences the fields that method fills.
	 */
	void setAccountSelected(String account){
		if(account != null && account.length() > 0){
			saveFavoritesPref.setEnabled(true);
			loadFavoritesPref.setEnabled(true);
			deleteFavoritesPref.setEnabled(true);
			saveSettingPref.setEnabled(true);
			loadSettingPref.setEnabled(true);
			deleteSettingPref.setEnabled(true);
			selectedAccount = account;
		}else{
			saveFavoritesPref.setEnabled(false);
			loadFavoritesPref.setEnabled(false);
			deleteFavoritesPref.setEnabled(false);
			saveSettingPref.setEnabled(false);
			loadSettingPref.setEnabled(false);
			deleteSettingPref.setEnabled(false);
		}
	}
	
	/**
	 * True only when data is non-null and its boolean "loaded" extra is true; a null Intent or a
	 * missing extra gives false.
	 */
	public static boolean isLoadedResult(Intent data){
		return data != null ? data.getBooleanExtra("loaded", false) : false;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data){
		// Each successful result stores its own request code in pendingAction (1 to 6, matching
		// the constants above) and reruns the check task (BackupCheckTask for 1 to 3,
		// DriveSettingsTask for 4 to 6). A cancelled or failed result only shows
		// the error toast and leaves pendingAction unchanged. Request codes not listed here are
		// ignored.
		switch(requestCode){
			case REQUEST_SAVE_BOOKMARKS:
				if(resultCode == RESULT_OK){
					pendingAction = REQUEST_SAVE_BOOKMARKS;
					new BackupCheckTask(this).execute();
				}else{
					Toast.makeText(this, R.string.pref_toast_authorization_error, Toast.LENGTH_SHORT).show();
				}
				break;
			
			case REQUEST_LOAD_BOOKMARKS:
				if(resultCode == RESULT_OK){
					pendingAction = REQUEST_LOAD_BOOKMARKS;
					new BackupCheckTask(this).execute();
				}else{
					Toast.makeText(this, R.string.pref_toast_authorization_error, Toast.LENGTH_SHORT).show();
				}
				break;

			case REQUEST_DELETE_BOOKMARKS:
				if(resultCode == RESULT_OK){
					pendingAction = REQUEST_DELETE_BOOKMARKS;
					new BackupCheckTask(this).execute();
				}else{
					Toast.makeText(this, R.string.pref_toast_authorization_error, Toast.LENGTH_SHORT).show();
				}
				break;

			case REQUEST_SAVE_SETTINGS:
				if(resultCode == RESULT_OK){
					pendingAction = REQUEST_SAVE_SETTINGS;
					new DriveSettingsTask(this).execute();
				}else{
					Toast.makeText(this, R.string.pref_toast_authorization_error, Toast.LENGTH_SHORT).show();
				}
				break;

			case REQUEST_LOAD_SETTINGS:
				if(resultCode == RESULT_OK){
					pendingAction = REQUEST_LOAD_SETTINGS;
					new DriveSettingsTask(this).execute();
				}else{
					Toast.makeText(this, R.string.pref_toast_authorization_error, Toast.LENGTH_SHORT).show();
				}
				break;

			case REQUEST_DELETE_SETTINGS:
				if(resultCode == RESULT_OK){
					pendingAction = REQUEST_DELETE_SETTINGS;
					new DriveSettingsTask(this).execute();
				}else{
					Toast.makeText(this, R.string.pref_toast_authorization_error, Toast.LENGTH_SHORT).show();
				}
				break;
		}
	}

	@Override
	protected void onCreate(final Bundle icicle){
		CrashHandler.init(this);
		super.onCreate(icicle);
		
		setContentView(R.layout.preference_with_header);
		addPreferencesFromResource(R.xml.setting_backup);
		
		findViewById(R.id.preference_header_back).setOnClickListener(new FinishOnClickListener(this));
		final TextView headerTitle = ((TextView)findViewById(R.id.preference_header_title));
		headerTitle.setText(R.string.pref_bookmark_googledrive_title);
		
		// Must come after addPreferencesFromResource, since getPreferenceScreen returns null until
		// a screen is set. setupPreferences must also precede setAccountSelected.
		preferences = getPreferenceScreen().getSharedPreferences();
		
		handler = new Handler();

		setupPreferences();
		// An unset account reads as "", which keeps every action disabled until an account is
		// chosen.
		setAccountSelected(preferences.getString("pref_backup_choose_account", ""));

		// No account is set on the credential in this method; the requested scope covers only the
		// Drive app-data folder.
		credential = GoogleAccountCredential.usingOAuth2(
			this,
			Arrays.asList("https://www.googleapis.com/auth/drive.appdata")
		);
	}
	
	@Override
	protected void onStart(){
		super.onStart();
		Analytics.start(this);
		EasyTracker.getInstance(this).activityStart(this);
	}

	@Override
	protected void onStop(){
		super.onStop();
		FlurryAgent.onEndSession(this);
		EasyTracker.getInstance(this).activityStop(this);
	}
}
