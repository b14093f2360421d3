/*
 * Shows the signed-in user's profile and notification setting, and lets the user edit the
 * nickname, password, signature, portrait and notify type. Edits start UpdateUserInfoTask or
 * PortraitUploadTask with this activity. Their results come back through onEditSucceed,
 * onEditFailed or onPortraitUploaded, which change the shared LocalUser, save it through the
 * application object and send a Contact holding only the JID and the changed field to the contact
 * manager. onCreate registers a logout receiver and binds a service; onDestroy releases both.
 * refreshViews rebuilds the screen from user and is how a failed edit is undone on screen.
 */
package com.evnotro.jimi.ui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.os.RemoteException;
import android.text.TextUtils;
import android.text.method.PasswordTransformationMethod;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evnotro.jimi.R;
import com.evnotro.jimi.preferences.Preferences;
import com.evnotro.jimi.ui.widget.AsyncImageView;
import com.evnotro.jimi.utils.ImageUtil;
import com.evnotro.jimi.utils.JimiUtils;
import com.evnotro.jimi.utils.Logger;
import com.evnotro.jimi.utils.NotificationUtils;
import com.evnotro.jimi.utils.Regex;
import com.evnotro.jimia.models.Contact;
import com.evnotro.jimia.models.LocalUser;
import com.evnotro.jimia.models.LocalUser.EditType;
import com.evnotro.jimia.models.Response;
import com.evnotro.jimia.xmpp.aidl.IContactManager;
import com.evnotro.jimia.xmpp.aidl.IXmppFacade;

public class SettingsActivity extends CustomTitleActivity implements
        View.OnClickListener {

    static final String TAG = SettingsActivity.class.getSimpleName();
    /**
     * An explicit component, so the binding in onCreate targets that one service class.
     */
    private static final Intent serviceIntent = new Intent();
    static {
        serviceIntent.setComponent(new ComponentName("com.evnotro.jimi",
                "com.evnotro.jimi.JimiImService"));
    }
    private View nickRow;
    private View portraitRow;
    private View passwordRow;
    private View thirdPartyHint;
    private TextView genderText;
    TextView notifyText;
    private TextView emailText;
    private TextView signatureText;
    private View signatureRow;
    private View notifyRow;
    AsyncImageView portraitView;
    TextView nickText;
    TextView passwordText;
    /**
     * Loaded once in onCreate and changed in place by the edit callbacks; every displayed value is
     * read from it.
     */
    LocalUser user;
    ProgressDialog progressDialog;
    private BroadcastReceiver logoutReceiver = new LogoutReceiver(this);
    IXmppFacade xmppFacade;
    /**
     * Not set anywhere in this class; until it is assigned, saveContact only logs the
     * NullPointerException it causes.
     */
    IContactManager contactManager;
    private ServiceConnection serviceConnection = new SettingsServiceConnection(
            this);

    /**
     * Returns the hint string resource for an invalid password, or -1 if the
     * password is acceptable.
     */
    static int checkPassword(String password) {
        // Checks run in order and the password is not trimmed. For example, "" gives the empty
        // hint; "abc" is too short, since 3 < 6; "abcdef" gives -1; any Chinese character gives
        // the Chinese hint whatever the length.
        return TextUtils.isEmpty(password) ? R.string.register_msg_empty_password
                : Regex.hasChineseCharacter(password) ? R.string.register_msg_chinese_password
                        : password.length() >= 6 && password.length() <= 18 ? -1
                                : R.string.register_msg_length_password;
    }

    /**
     * A null response means the request itself failed, so a per-field message is shown. A non-null
     * response carries a server result code, which is shown instead.
     */
    void onEditFailed(EditType type, Response response, Exception e) {
        if (response == null) {
            switch (type) {
            case NICK:
                NotificationUtils.ToastReasonForMsg(this, getString(R.string.edit_nick_failed));
                break;
            case SIGNATURE:
                NotificationUtils.ToastReasonForMsg(this, getString(R.string.edit_signature_failed));
                break;
            case PASSWORD:
                NotificationUtils.ToastReasonForMsg(this, getString(R.string.edit_password_failed));
                break;
            default:
                break;
            }
            if (e != null) {
                Logger.jimi().e(TAG, e.getMessage(), e);
            }
            // Both branches refresh from user, which was not changed, so text shown early (such as
            // the signature set in onActivityResult) reverts to the stored value.
            refreshViews();
        } else {
            NotificationUtils.ToastReasonByErrorCode(this, response.getResult());
            refreshViews();
        }
    }

    void onEditSucceed(EditType type, String value) {
        // The Contact carries only the JID and the changed field, so the contact update touches
        // just that field; a password change updates the user alone.
        Contact contact = new Contact();
        contact.setJId(user.getJId());
        switch (type) {
        case NICK:
            user.setNickName(value);
            contact.setNickName(value);
            saveContact(contact);
            NotificationUtils.ToastReasonForMsg(this, getString(R.string.edit_nick_succeed));
            break;
        case SIGNATURE:
            user.setSignature(value);
            contact.setSignature(value);
            saveContact(contact);
            NotificationUtils.ToastReasonForMsg(this, getString(R.string.edit_signature_succeed));
            break;
        case PASSWORD:
            user.setPassword(value);
            NotificationUtils.ToastReasonForMsg(this, getString(R.string.edit_password_succeed));
            break;
        default:
            break;
        }
        // Saved after every type, so the preferences copy matches user even for types that change
        // nothing here.
        JimiUtils.getJimiApplication(this).saveUserToPref();
    }

    void onPortraitUploaded(String portrait) {
        // Dismissed first, so the dialog closes on failure as well as on success.
        if (progressDialog != null && progressDialog.isShowing()) {
            progressDialog.dismiss();
        }
        if (portrait != null) {
            user.setPortrait(portrait);
            // Read after setPortrait so the cache key below matches the portrait just stored.
            String portraitUrl = user.getPortraitUrl();
            JimiUtils.getJimiApplication(this).saveUserToPref();
            float radius = getResources().getDimension(R.dimen.portrait_corner_radius);
            // Builds the new image from the local crop file (mCacheFile) rather than downloading
            // it again; the corner radius comes from a dimension resource.
            Bitmap roundedBitmap = ImageUtil.getRoundedCornerBitmap(
                    BitmapFactory.decodeFile(mCacheFile.getPath()), radius);
            portraitView.setImageBitmap(roundedBitmap);
            // Caching the rounded bitmap under the new URL lets portraitView find the new image
            // under that key.
            JimiUtils.getImageCache(this, true).put(portraitUrl, roundedBitmap);
            Contact contact = new Contact();
            contact.setJId(user.getJId());
            contact.setPortrait(portrait);
            saveContact(contact);
            NotificationUtils.ToastReasonForMsg(this, getString(R.string.portrait_upload_succeed));
        } else {
            NotificationUtils.ToastReasonForMsg(this, getString(R.string.portrait_upload_failed));
        }
    }

    /**
     * Failures are logged and swallowed, so a failed remote call or an unset contactManager never
     * interrupts the edit flow that called it.
     */
    final void saveContact(Contact bean) {
        try {
            contactManager.updateContact(bean);
        } catch (RemoteException e) {
            Logger.jimi().e(TAG, e);
        } catch (Exception e) {
            Logger.jimi().e(TAG, e);
        }
    }

    final void refreshViews() {
        portraitView.setUrl(user.getPortraitUrl(), false);
        nickText.setText(user.getNickName());

        String gender = user.getGender();
        // A gender other than empty, "none", "male" or "female" leaves the previous text in
        // genderText.
        if (TextUtils.isEmpty(gender) || "none".equals(gender)) {
            genderText.setText(getString(R.string.gender_display_default));
        } else if ("male".equals(gender)) {
            genderText.setText(getString(R.string.gender_display_male));
        } else if ("female".equals(gender)) {
            genderText.setText(getString(R.string.gender_display_female));
        }
        Logger.jimi().i(TAG, user.toString());
        signatureText.setText(user.getSignature());
        emailText.setText(user.getEmail());

        // Login type 1 shows the third-party hint and leaves the password row at its layout
        // visibility. Any other type shows the row with the stored password, masked by the
        // transformation set in onCreate.
        if (1 == user.getLoginType()) {
            thirdPartyHint.setVisibility(View.VISIBLE);
        } else {
            passwordRow.setVisibility(View.VISIBLE);
            passwordText.setText(user.getPassword());
        }

        // Values 0 to 2 index notify_type_values, which dialog 4 also uses for its items and
        // checked index. Other values leave the text unchanged.
        String[] notifyTypes = getResources().getStringArray(R.array.notify_type_values);
        switch (Preferences.getMessageNotifyType(this)) {
        case 0:
            notifyText.setText(notifyTypes[0]);
            break;
        case 1:
            notifyText.setText(notifyTypes[1]);
            break;
        case 2:
            notifyText.setText(notifyTypes[2]);
            break;
        default:
            break;
        }
    }

    /**
     * Created on first use and reused; the message is fixed to the portrait upload text, the only
     * caller being the upload path.
     */
    void showProgressDialog() {
        if (progressDialog == null) {
            progressDialog = new ProgressDialog(this);
            progressDialog.setOnCancelListener(new DialogCancelListener(this));
            progressDialog.setIndeterminate(true);
            progressDialog.setCancelable(true);
            progressDialog.setMessage(getString(R.string.portrait_uploading));
        }
        progressDialog.show();
    }

    @Override
    protected TitleType getTitleType() {
        return TitleType.SETTING;
    }

    @Override
    protected void handleTitleBarEvent(int eventId) {

    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        switch (requestCode) {
        // Request code 10 is the SignatureActivity launch in onClick; other codes fall through to
        // the superclass handling above.
        case 10:
            if (resultCode == Activity.RESULT_OK && data != null) {
                String signature = data.getStringExtra("signature");
                // A missing or empty extra becomes "", so clearing the signature is still compared
                // and can be sent.
                if (TextUtils.isEmpty(signature)) {
                    signature = "";
                }
                // Only a changed signature starts a request. Because "".equals(null) is false, a
                // user with a null signature who saves an empty one still triggers an update.
                if (!signature.equals(user.getSignature())) {
                    // Shown before the request finishes; onEditFailed restores the stored value
                    // through refreshViews if it fails.
                    signatureText.setText(signature);
                    new UpdateUserInfoTask(this, this,
                            EditType.SIGNATURE, signature, user.getJidWithRes()).execute();
                }
            }
            break;
        default:
            break;
        }
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {

        case R.id.setting_user_portrait_row:
            // Dialog 1001 is not built in onCreateDialog here, so it reaches the superclass
            // through the default branch there.
            showDialog(1001);
            break;
        case R.id.setting_user_nick_row:
            showDialog(1);
            break;
        case R.id.setting_user_password_row:
            showDialog(3);
            break;
        case R.id.setting_user_sign_row:
            Intent intent = new Intent(this, SignatureActivity.class);
            intent.putExtra("signature", user.getSignature());
            // The current signature is passed in so SignatureActivity starts from it; the result
            // returns under request code 10.
            startActivityForResult(intent, 10);
            break;
        case R.id.setting_notify_row:
            showDialog(4);
            break;
        default:
            break;
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        nickText = (TextView) findViewById(R.id.setting_user_nick_value);
        nickRow = findViewById(R.id.setting_user_nick_row);
        nickRow.setOnClickListener(this);
        genderText = (TextView) findViewById(R.id.setting_gender_value);
        emailText = (TextView) findViewById(R.id.setting_email_value);
        passwordText = (TextView) findViewById(R.id.setting_password_value);
        // Masks the stored password that refreshViews writes into this field.
        passwordText.setTransformationMethod(PasswordTransformationMethod.getInstance());
        passwordRow = findViewById(R.id.setting_user_password_row);
        passwordRow.setOnClickListener(this);
        thirdPartyHint = findViewById(R.id.setting_third_party_hint);

        portraitView = (AsyncImageView) findViewById(R.id.setting_user_portrait);
        portraitRow = findViewById(R.id.setting_user_portrait_row);
        portraitRow.setOnClickListener(this);
        notifyRow = findViewById(R.id.setting_notify_row);
        notifyRow.setOnClickListener(this);
        notifyText = (TextView) findViewById(R.id.setting_notify_type_value);
        signatureRow = findViewById(R.id.setting_user_sign_row);
        signatureRow.setOnClickListener(this);
        signatureText = (TextView) findViewById(R.id.setting_sign_value);

        // Must come after all view lookups, because refreshViews writes into every one of them.
        user = JimiUtils.getLocalUser(this);
        Logger.jimi().i(TAG, user.toString());
        Logger.jimi().i(TAG, user.getPortraitUrl().toString());
        refreshViews();
        registerReceiver(logoutReceiver, new IntentFilter(
                "action.jimi.logout"));
        // BIND_AUTO_CREATE starts the service if it is not running; the connection object receives
        // the binding.
        bindService((serviceIntent), serviceConnection, Context.BIND_AUTO_CREATE);
    }

    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dialog;
        switch (id) {
        case 1:
            EditText inputEditText = new EditText(this);
            // Managed dialogs are built once per id and reused by showDialog, so this text is the
            // nickname at first creation unless the dialog is removed.
            inputEditText.setText(user.getNickName());
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.edit_nick_dialog_title).setView(inputEditText)
                    .setPositiveButton(R.string.ok, new NickEditClickListener(this, inputEditText))
                    .setNegativeButton(R.string.cancel, null)
                    .create();
            break;
        case 3:
            inputEditText = new EditText(this);
            // Masked so the current password, prefilled on the next line, is not shown in plain
            // text.
            inputEditText.setTransformationMethod(PasswordTransformationMethod.getInstance());
            inputEditText.setText(user.getPassword());
            dialog = new AlertDialog.Builder(this)
                    .setTitle(R.string.edit_password_dialog_title).setView(inputEditText)
                    .setPositiveButton(R.string.ok, new PasswordDialogListener(this, inputEditText))
                    .setNegativeButton(R.string.cancel, new RemoveDialogClickListener(this))
                    .create();
            break;
        case 4:
            // The checked item is the stored notify type, indexing the same array refreshViews
            // uses for notifyText.
            dialog = new AlertDialog.Builder(this).setTitle(R.string.setting_item_text_notify_dialog_title)
                    .setSingleChoiceItems(getResources().getStringArray(R.array.notify_type_values),
                            Preferences.getMessageNotifyType(this),
                            new NotifyTypeDialogListener(this)).create();
            break;
        default:
            // Ids not built here, such as 1001 for the portrait, go to the superclass.
            dialog = super.onCreateDialog(id);
            break;
        }
        return dialog;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Pairs with the registerReceiver and bindService calls in onCreate.
        unregisterReceiver(logoutReceiver);
        unbindService(serviceConnection);
    }

    @Override
    protected void onReceivePhotoSucceed() {
        // Uploads the cropped photo from mCacheFile for this user's JID with resource; the result
        // arrives in onPortraitUploaded.
        new PortraitUploadTask(this, this, mCacheFile).execute(user.getJidWithRes());
    }

    @Override
    protected void setPhotoActionAbility() {
        // Same crop settings as registration: crop on, 240 by 240 output, 1:1 aspect ratio.
        isImageCropNeeded = true;
        outputX = 240;
        outputY = 240;
        aspectX = 1;
        aspectY = 1;
    }

    @Override
    protected void setView() {
        setContentView(R.layout.activity_settings);
    }

}
