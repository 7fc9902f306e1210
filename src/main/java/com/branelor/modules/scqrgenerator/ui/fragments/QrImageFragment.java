/*
 * Shows one generated QR code and lets the user save it, share it or leave. Fragment arguments
 * pick a content kind through a key string and carry that kind's fields. readArguments fills the
 * matching fields and, for SMS, profile and geo, builds a model object. startGeneration then hands
 * these to a QRImageTask, whose listener stores the resulting bitmap and its temp file path.
 * Saving writes the bitmap into the module/page folder and adds a history row, sharing writes a
 * copy into a share subfolder, and the saved flag, temp path and share path survive recreation
 * through the instance state bundle.
 */
package com.branelor.modules.scqrgenerator.ui.fragments;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.branelor.BaseFragment;
import com.branelor.modules.scqrgenerator.R;
import com.branelor.modules.scqrgenerator.model.QrFields;
import com.branelor.modules.scqrgenerator.model.ReversedStringPair;
import com.branelor.modules.scqrgenerator.model.StringPair;
import com.branelor.modules.scqrgenerator.ui.activities.OptionChoseActivity;
import com.branelor.modules.scqrgenerator.ui.callbacks.FragmentCallback;
import com.branelor.modules.scqrgenerator.ui.callbacks.QRResultListener;
import com.branelor.modules.scqrgenerator.utils.BitmapFiles;
import com.branelor.modules.scqrgenerator.utils.FileUriUtils;
import com.branelor.modules.scqrgenerator.utils.JsonConverter;
import com.branelor.modules.scqrgenerator.utils.QRImageTask;
import com.branelor.modules.scqrgenerator.utils.StoragePaths;
import com.branelor.modules.scqrgenerator.utils.db.HistoryDatabaseHelper;

import java.io.File;
import java.io.IOException;
import java.util.Calendar;
import java.util.Date;

/**
 * Registers itself with the host activity as its FragmentCallback in onCreate, so the activity's
 * back handling reaches onFragmentBack.
 */
public class QrImageFragment extends BaseFragment implements FragmentCallback {

    //Debug Mode
    private static final String TAG = "QrImageFragment";
    /**
     * Guards every Log.d call in this class; while it is false, none of the mismatch or delete
     * messages are written.
     */
    private static final Boolean DEBUG = false;

    //Context
    private Context context;

    //Other
    private Bitmap qrBitmap = null;
    /**
     * Running generation task, kept so onDestroy can cancel it; it stays null when the kind key
     * matched no case.
     */
    private QRImageTask generateTask = null;
    /**
     * Becomes true only when BitmapFiles.saveBitmap reports success, and is kept across recreation
     * under QR_IMAGE_SAVE, so later taps on save only show the already-saved message.
     */
    private Boolean imageSaved = false;
    /**
     * Raw CHOSE_KEY argument, read again by saveBitmap to pick the history label; unlike the
     * return value of readArguments, it also keeps keys that matched no case.
     */
    private String choseKey = null;
    /**
     * Path of the generated image as reported by the task. When it is already set at
     * startGeneration, as after a restore, the task is built from this path instead of from the
     * content fields.
     */
    private String qrTempPath = null;
    /**
     * Folder used by the last share; the back button deletes it with all its files, and it stays
     * null until the first share.
     */
    private String sharePath = null;

    //UI
    private ImageView qrImageView;
    private ProgressBar progressBar;

    //Fragment Arguments
    private String phoneNumber;
    private String text;
    /**
     * Model objects built from the string arguments below for the SMS, profile and geo kinds; they
     * go to the task and are later turned into JSON for history.
     */
    private QrFields profileData = null;
    private ReversedStringPair smsData = null;
    private StringPair geoData = null;
    /**
     * JSON forms filled by the encode methods just before a history insert.
     */
    private String profileContent;
    private String geoContent;
    private String smsContent;
    private String email;
    private String urlAddress;
    private String geoLatitude;
    private String geoLongitude;
    private String smsMessage;
    private String smsPhone;
    private String profileName;
    private String profileCompany;
    private String profileWebSite;
    private String profileEmail;
    private String profilePhone;
    private String profileAddress;

    //Arguments From Activity
    private String databaseName;
    /**
     * Ids that StoragePaths.buildPath turns into the folder for saved and shared images;
     * databaseName names the history database.
     */
    private String pageId;
    private String moduleId;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.scqrgenerator_fragment_qr_img_generated, container, false);

        //Context
        context = this.getContext();

        //Action Bar Title
        Toolbar toolbar = view.findViewById(R.id.toolbar);
        toolbar.setTitle(null);

        //UI
        progressBar = view.findViewById(R.id.scqrgenerator_qr_generated_pbLoading);
        // Both views are bound before generation starts, because the task listener shows the
        // progress bar and then puts the image on the view. The arguments are also read first, so
        // startGeneration finds its fields and model objects filled.
        qrImageView = view.findViewById(R.id.scqrgenerator_qr_image);

        //Init Argument
        String choseKey = readArguments();

        //DB Helper
        final HistoryDatabaseHelper dbHelper = new HistoryDatabaseHelper(this.getContext(), databaseName);

        //Start Creating Code
        startGeneration(choseKey);

        final ImageButton backButton = view.findViewById(R.id.scqrgenerator_back_button);
        // Deletes the temp image and then the whole share folder before finishing the activity; a
        // failed folder delete is only printed, and the activity still closes.
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                //Delete Temp Image if Available
                deleteTempImage();
                //Share folder cleanup
                if (sharePath != null) {
                    File shareFile = new File(sharePath);
                    try {
                        // Commons IO deleteDirectory removes the folder together with every file
                        // inside it.
                        org.apache.commons.io.FileUtils.deleteDirectory(shareFile);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
                //Close the activity
                if (getActivity() != null) getActivity().finish();
            }
        });


        final ImageButton saveButton = view.findViewById(R.id.scqrgenerator_save_button);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // A failed save leaves imageSaved false, so the user can tap again; after a
                // success, only the already-saved message is shown.
                if (!imageSaved) {
                    if (qrBitmap != null) {
                        saveBitmap(qrBitmap, dbHelper);
                    } else {
                        // qrBitmap stays null until the task reports a ready image, so a tap
                        // before that, or after a failed generation, shows the generate-failed
                        // message.
                        String generateFailedString = context.getResources().getString(R.string.scqrgenerator_generate_failed);
                        Toast.makeText(context, generateFailedString, Toast.LENGTH_SHORT).show();
                    }
                } else {
                    if (context == null) return;
                    String alreadySavedString = context.getResources().getString(R.string.scqrgenerator_already_saved);
                    Toast.makeText(context, alreadySavedString, Toast.LENGTH_SHORT).show();
                }
            }
        });

        //Share
        final ImageButton shareButton = view.findViewById(R.id.scqrgenerator_share_button);
        shareButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Sharing ignores the saved flag; each tap writes a new copy into the share
                // folder.
                if (qrBitmap != null) {
                    shareBitmap(qrBitmap);
                } else {
                    String generateFailedString = context.getResources().getString(R.string.scqrgenerator_generate_failed);
                    Toast.makeText(context, generateFailedString, Toast.LENGTH_SHORT).show();
                }
            }
        });

        return view;
    }

    @Override
    public void onCreate(Bundle inState) {
        super.onCreate(inState);

        //Init Fragment Callback
        OptionChoseActivity optionChoseActivity = (OptionChoseActivity) getActivity();
        // Registration lets the host activity call onFragmentBack on this fragment.
        if (optionChoseActivity != null) optionChoseActivity.setFragmentCallback(this);

        //Restore Data
        if (getActivity() != null && inState != null) {
            // onCreate runs before onCreateView, so these restored values are already in place
            // when startGeneration checks qrTempPath.
            imageSaved = inState.getBoolean("QR_IMAGE_SAVE");
            sharePath = inState.getString("SHARE_PATH");
            qrTempPath = inState.getString("QR_TEMP_PATH");
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        if (getActivity() != null) {
            // These are the same three keys that onCreate reads back.
            outState.putString("SHARE_PATH", sharePath);
            outState.putString("QR_TEMP_PATH", qrTempPath);
            outState.putBoolean("QR_IMAGE_SAVE", imageSaved);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public void onResume() {
        super.onResume();
        android.support.v7.app.ActionBar actionBar = null;
        //Init ActionBar
        android.support.v7.app.AppCompatActivity activity = (android.support.v7.app.AppCompatActivity) getActivity();
        if (activity != null) actionBar = activity.getSupportActionBar();
        // Hides the host's action bar on every resume, leaving only the layout's own toolbar.
        if (actionBar != null) actionBar.hide();
    }

    @Override
    public void onDestroy() {
        // Cancels a generation task that may still be running when the fragment is destroyed.
        if (generateTask != null) generateTask.cancel(true);
        super.onDestroy();
    }

    /**
     * Copies the ids and the kind-specific arguments into fields and returns the matched kind key.
     * It returns null when there are no arguments, no CHOSE_KEY, or an unknown key. For example,
     * CHOSE_KEY KEY_SMS reads SMS_MESSAGE and SMS_PHONE and builds smsData with the phone first
     * and the message second.
     */
    public String readArguments() {
        Bundle arguments = getArguments();
        if (arguments != null) {
            //Basic Data
            pageId = arguments.getString("PAGE_ID");
            moduleId = arguments.getString("MODULE_ID");
            databaseName = arguments.getString("DATA_BASE_NAME");

            //Extract Chose Key
            choseKey = arguments.getString("CHOSE_KEY");
            if (choseKey != null) {
                switch (choseKey) {
                    case "KEY_PHONE":
                        phoneNumber = arguments.getString("PHONE_NUMBER");
                        return "KEY_PHONE";

                    case "KEY_TEXT":
                        text = arguments.getString("TEXT");
                        return "KEY_TEXT";

                    // The email kind's key is EMAIL, without the KEY_ prefix; startGeneration and
                    // saveBitmap match the same spelling.
                    case "EMAIL":
                        email = arguments.getString("EMAIL");
                        return "EMAIL";

                    case "KEY_SMS":
                        smsMessage = arguments.getString("SMS_MESSAGE");
                        smsPhone = arguments.getString("SMS_PHONE");
                        // The pair is built here because startGeneration passes smsData, not the
                        // two strings, to the task.
                        createSmsData();
                        return "KEY_SMS";

                    case "KEY_PROFILE":
                        profileName = arguments.getString("PROFILE_NAME");
                        profileCompany = arguments.getString("PROFILE_COMPANY");
                        profileWebSite = arguments.getString("PROFILE_WEB_SITE");
                        profileEmail = arguments.getString("PROFILE_EMAIL_ADDRESS");
                        profilePhone = arguments.getString("PROFILE_PHONE_NUMBER");
                        profileAddress = arguments.getString("PROFILE_ADDRESS");
                        createProfileData();
                        return "KEY_PROFILE";

                    case "KEY_URL":
                        urlAddress = arguments.getString("URL_ADDRESS");
                        return "KEY_URL";

                    case "KEY_GEO":
                        geoLatitude = arguments.getString("GEO_LATITUDE");
                        geoLongitude = arguments.getString("GEO_LONGITUDE");
                        createGeoData();
                        return "KEY_GEO";

                    default:
                        if (DEBUG) Log.d(TAG, "'Extract': ChoseKey does not match with a choice either!");
                }
            }
        }
        return null;
    }

    /**
     * Chooses the task arguments per kind. With no temp path, phone, text, email and URL pass
     * their key and string, while SMS, profile and geo pass their model object, each with a true
     * flag. With a temp path, every kind passes only that path and a false flag. An unmatched key
     * leaves generateTask null, so no task runs.
     */
    public void startGeneration(String choseKey) {
        switch (choseKey) {
            case "KEY_PHONE":
                if (qrTempPath == null) {
                    generateTask = new QRImageTask(null, null, null, context, null,
                            "KEY_PHONE", phoneNumber, true);
                } else {
                    generateTask = new QRImageTask(null, null, qrTempPath, context, null,
                            null, null, false);
                }
                break;

            case "KEY_TEXT":
                if (qrTempPath == null) {
                    generateTask = new QRImageTask(null, null, null, context, null,
                            "KEY_TEXT", text, true);
                } else {
                    generateTask = new QRImageTask(null, null, qrTempPath, context, null,
                            null, null, false);
                }
                break;

            case "EMAIL":
                if (qrTempPath == null) {
                    generateTask = new QRImageTask(null, null, null, context, null,
                            "EMAIL", email, true);
                } else {
                    generateTask = new QRImageTask(null, null, qrTempPath, context, null,
                            null, null, false);
                }
                break;

            case "KEY_SMS":
                if (qrTempPath == null) {
                    generateTask = new QRImageTask(null, null, null, context, smsData,
                            null, null, true);
                } else {
                    generateTask = new QRImageTask(null, null, qrTempPath, context, null,
                            null, null, false);
                }
                break;

            case "KEY_PROFILE":
                if (qrTempPath == null) {
                    generateTask = new QRImageTask(null, null, null, context, profileData,
                            null, null, true);
                } else {
                    generateTask = new QRImageTask(null, null, qrTempPath, context, null,
                            null, null, false);
                }
                break;

            case "KEY_URL":
                if (qrTempPath == null) {
                    generateTask = new QRImageTask(null, null, null, context, null,
                            "KEY_URL", urlAddress, true);
                } else {
                    generateTask = new QRImageTask(null, null, qrTempPath, context, null,
                            null, null, false);
                }
                break;

            case "KEY_GEO":
                if (qrTempPath == null) {
                    generateTask = new QRImageTask(null, null, null, context, geoData,
                            null, null, true);
                } else {
                    generateTask = new QRImageTask(null, null, qrTempPath, context, null,
                            null, null, false);
                }
                break;

            default:
                if (DEBUG) Log.d(TAG, "'Init Task': ChoseKey does not match with a choice either!");
        }

        // The listener is attached before execute, so the started and ready callbacks reach this
        // fragment.
        if (generateTask != null) {
            //Create Listener For QR Generator Task
            generateTask.setListener(new QRResultListener() {
                @Override
                public void onGenerationStarted() {
                    // The progress bar stays visible until onImageReady hides it.
                    progressBar.setVisibility(View.VISIBLE);
                }

                @Override
                public void onImageReady(Bitmap bitmap, String bitmapPath) {
                    qrBitmap = bitmap;
                    // The reported path is kept so a recreated fragment can rebuild the task from
                    // it, and so both back actions can delete it.
                    qrTempPath = bitmapPath;
                    progressBar.setVisibility(View.INVISIBLE);
                    qrImageView.setImageBitmap(qrBitmap);
                }
            });
            generateTask.execute();
        }
    }

    public void shareBitmap(Bitmap bitmap) {
        // Each share writes into the share subfolder under the module/page folder, using a file
        // named from the current milliseconds plus .png.
        sharePath = StoragePaths.buildPath(moduleId, pageId) + "/share";
        String shareBitmap = String.valueOf(System.currentTimeMillis()) + ".png";
        if (bitmap != null) {
            BitmapFiles.saveBitmap(bitmap, sharePath, shareBitmap);
            Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("image/*");
            // FileUriUtils turns the written file into a Uri, which goes into EXTRA_STREAM with a
            // generic image type.
            Uri photoURI = FileUriUtils.getUriForFile(new File(sharePath, shareBitmap), getContext());
            shareIntent.putExtra(Intent.EXTRA_STREAM, photoURI);
            startActivity(Intent.createChooser(shareIntent,
                    getResources().getString(R.string.scqrgenerator_share)));
        }
    }

    /**
     * Writes the PNG into the module/page folder under a millis-based name and records a history
     * row. SMS, profile and geo rows hold JSON; the other kinds hold the raw string. The image
     * name and the row time come from separate clock reads and can differ by a few milliseconds.
     * No row is recorded when the image could not be written.
     */
    public void saveBitmap(Bitmap bitmap, HistoryDatabaseHelper dbHelper) {
        //Save Bitmap
        String imgFilePath = StoragePaths.buildPath(moduleId, pageId);
        String imgName = String.valueOf(System.currentTimeMillis()) + ".png";
        if (DEBUG) Log.d(TAG, "'ImageSave': " + imageSaved);
        if (bitmap != null) {
            // imageSaved takes the result of the write, so both the success toast and the history
            // row depend on it.
            imageSaved = BitmapFiles.saveBitmap(bitmap, imgFilePath, imgName);
            if (imageSaved) {
                Context context = this.getContext();
                if (context != null) {
                    String successFullySave = context.getResources().getString(R.string.scqrgenerator_save_done);
                    Toast.makeText(context, successFullySave, Toast.LENGTH_SHORT).show();
                }
            }
            // A history row is recorded only for an image that was written.
            if (!imageSaved) return;

            //Save Data in DB
            Date currentTime = Calendar.getInstance().getTime();
            // History labels are Phone, Text, Email, SMS, Profile, URL and Geo; an unknown key
            // writes no row even though the image file was already written.
            switch (choseKey) {
                case "KEY_PHONE":
                    dbHelper.insertItem("Phone", imgName, phoneNumber, currentTime.getTime());
                    break;

                case "KEY_TEXT":
                    dbHelper.insertItem("Text", imgName, text, currentTime.getTime());
                    break;

                case "EMAIL":
                    dbHelper.insertItem("Email", imgName, email, currentTime.getTime());
                    break;

                case "KEY_SMS":
                    // Encoding happens at insert time, from the pair built in readArguments.
                    encodeSms();
                    dbHelper.insertItem("SMS", imgName, smsContent, currentTime.getTime());
                    break;

                case "KEY_PROFILE":
                    encodeProfile();
                    dbHelper.insertItem("Profile", imgName, profileContent, currentTime.getTime());
                    break;

                case "KEY_URL":
                    dbHelper.insertItem("URL", imgName, urlAddress, currentTime.getTime());
                    break;

                case "KEY_GEO":
                    encodeGeo();
                    dbHelper.insertItem("Geo", imgName, geoContent, currentTime.getTime());
                    break;
                default:
                    if (DEBUG) Log.d(TAG, "'Save': ChoseKey does not match with a choice either!");
            }
        }
    }

    public void createSmsData() {
        smsData = new ReversedStringPair();
        smsData.setFirst(smsPhone);
        smsData.setSecond(smsMessage);
    }

    /**
     * Gathers the six profile strings into one QrFields object, which both the task and
     * contactToJson take.
     */
    public void createProfileData() {
        profileData = new QrFields();
        profileData.setName(profileName);
        profileData.setCompany(profileCompany);
        profileData.setWebsite(profileWebSite);
        profileData.setEmail(profileEmail);
        profileData.setPhoneNumber(profilePhone);
        profileData.setAddress(profileAddress);
    }

    /**
     * Latitude goes first and longitude second, the same order that locationToJson receives.
     */
    public void createGeoData() {
        geoData = new StringPair();
        geoData.setFirst(geoLatitude);
        geoData.setSecond(geoLongitude);
    }

    public void encodeSms() {
        smsContent = JsonConverter.smsToJson(smsData);
    }

    public void encodeProfile() {
        profileContent = JsonConverter.contactToJson(profileData);
    }

    public void encodeGeo() {
        geoContent = JsonConverter.locationToJson(geoData);
    }

    /**
     * Deletes the generated temp image when a path is known, and clears the path even if the
     * delete fails, so a later startGeneration would build from the content again.
     */
    public void deleteTempImage() {
        if (qrTempPath != null) {
            File tempFile = new File(qrTempPath);
            Boolean deleted = tempFile.delete();
            if (deleted && DEBUG) Log.d(TAG ,"QR temp image is delete!");
            qrTempPath = null;
        }
    }

    @Override
    public void onFragmentBack() {
        // Called by the host activity through FragmentCallback; unlike the back button, it leaves
        // the share folder in place.
        deleteTempImage();
    }
}
