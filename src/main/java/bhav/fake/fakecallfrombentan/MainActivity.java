/*
 * Lets the user set up a delayed fake incoming call: a caller name and number (typed or picked
 * from contacts), a caller picture (camera or gallery, copied into a fixed file in an app folder
 * and then cropped), and a delay chosen from a spinner. The spinner listener writes the shared
 * fields seconds and timepos, and the save button reads them to store the details in the "udata"
 * SharedPreferences and schedule CallReceiver as a service through AlarmManager. Picture and
 * contact results come back through onActivityResult by request code: 100 for the camera and 101
 * for the gallery both lead to 1011 for the crop, and 1001 is the contact. On API 23+ the
 * permissions are requested at start, and granting them wipes the app folder and the saved caller.
 * An interstitial ad is rebuilt on each resume and shown after several actions if it has loaded.
 */
package bhav.fake.fakecallfrombentan;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.TimePickerDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.ContactsContract;
import android.provider.MediaStore;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;

import eu.janmuller.android.simplecropimage.CropImage;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;

/**
 * Views are looked up once in onCreate. The remaining fields are state shared between the
 * listeners and onActivityResult, so the order of user actions decides what save reads.
 */
public class MainActivity extends Activity{
    /**
     * Name of the camera output file. It goes in the external storage root when that is mounted,
     * and otherwise in the app's internal files directory.
     */
    public static String TEMP_PHOTO_FILE_NAME = "temp_photo.jpeg";
    ImageView iv_min1,iv_sec5,iv_sec10,iv_custom;
    ImageView iv_start,iv_save,iv_back,profile_pic,SelectfromContact;
    EditText edt_name,edt_mno;
    Spinner spitime;
    PopupWindow pwindow;
    File mFileTemp;
    /**
     * timepos is 1 to 4, matching the four spinner entries, and picks the toast text. seconds is
     * the delay handed to the alarm. The defaults match the first entry, 5 seconds.
     */
    int timepos=1,seconds=5;
    boolean iscustom=false;
    /**
     * Hour and minute last chosen in the custom time picker, in 24-hour form.
     */
    int hr;
    int min;
    /**
     * Replaced with a fresh instance each time a custom time is set, so the delay is measured from
     * the moment of picking, not from activity creation.
     */
    Calendar cal =Calendar.getInstance();
    /**
     * The order matters: the spinner listener compares the selection against indices 0 to 3 to
     * pick the delay.
     */
    ArrayList<String> frequencylist = new ArrayList<String>();
    /**
     * folderpath is the external storage directory plus the app name. Caller pictures always end
     * up as "1.jpg" inside it.
     */
    public static String number, name, folderpath;
    LinearLayout relsetimage,relsettime;
    TextView tvSettime, tvSetImage;
    String selfrequency;
    /**
     * A new instance is created on every resume. Any ad loaded before is replaced, and isLoaded
     * stays false until the new request completes.
     */
    private InterstitialAd iad;
    @Override
    protected void onResume() {
        iad = new InterstitialAd(this);
        iad.setAdUnitId(getString(R.string.full));

        // Create ad request.
        AdRequest adRequest = new AdRequest.Builder().build();

        // Begin loading your interstitial.
        iad.loadAd(adRequest);
        super.onResume();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // The banner ad is loaded once per activity creation, unlike the interstitial.
        AdView adView = findViewById(R.id.adView);
        AdRequest adRequest1 = new AdRequest.Builder().build();
        adView.loadAd(adRequest1);
        relsetimage = findViewById(R.id.relsetimage);
        relsettime = findViewById(R.id.relsettime);
        profile_pic= findViewById(R.id.profile_pic);
        SelectfromContact= findViewById(R.id.SelectfromContact);
        edt_name= findViewById(R.id.edt_name);
        edt_mno= findViewById(R.id.edt_mno);
        spitime= findViewById(R.id.spitime);
        iv_save= findViewById(R.id.iv_save);
        tvSetImage = findViewById(R.id.tvSetImage);
        tvSettime = findViewById(R.id.tvSettime);

        // Entry index to delay: 0 is 5 s, 1 is 10 s, 2 is 60 s, and 3 asks for a clock time.
        frequencylist.add("5 Seconds");
        frequencylist.add("10 Seconds");
        frequencylist.add("1 Minute");
        frequencylist.add("Custom");

        // Built only as a path string here; the folder itself is created later, on picture
        // selection or on permission grant.
        folderpath= Environment.getExternalStorageDirectory()+"/"+getResources().getString(R.string.app_name);
        CityAdapter cityadpt = new CityAdapter(MainActivity.this, R.layout.custom_spinner_items, frequencylist,getResources());
        spitime.setAdapter(cityadpt);
        TextView tv_title= findViewById(R.id.tv_title);
        // The same asset font is applied to the title, both input fields and both labels.
        Typeface heavystyle = Typeface.createFromAsset(getAssets(), "font1.ttf");
        tv_title.setTypeface(heavystyle);
        edt_name.setTypeface(heavystyle);
        edt_mno.setTypeface(heavystyle);
        tvSettime.setTypeface(heavystyle);
        tvSetImage.setTypeface(heavystyle);
        // Runtime permission requests exist only from API 23; earlier versions grant them at
        // install time.
        if(Build.VERSION.SDK_INT>=Build.VERSION_CODES.M)
        {
            checkAndRequestPermissions();
        }
        spitime.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
            @Override
            public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
                // Recolors the text of the item shown in the closed spinner. This relies on the
                // adapter's item layout being a LinearLayout whose first child is a TextView.
                TextView tv = (TextView) ((LinearLayout) parent.getChildAt(0)).getChildAt(0); //Change the 0 if you want to get another Item like the second by changing it to 1
                if (tv != null) //null check in case no selection was made
                {
                    tv.setTextColor(Color.parseColor("#6A4528"));
                }
                // Matching is by displayed text, ignoring case, not by position.
                selfrequency=spitime.getSelectedItem().toString();

                // For example, choosing "10 Seconds" matches index 1, giving timepos 2 and seconds
                // 10.
                if (selfrequency.equalsIgnoreCase(frequencylist.get(0))) {
                    timepos=1;
                    seconds=5;
                } else if (selfrequency.equalsIgnoreCase(frequencylist.get(1))) {
                    timepos=2;
                    seconds=10;
                } else if (selfrequency.equalsIgnoreCase(frequencylist.get(2))) {
                    timepos=3;
                    seconds=60;
                } else if (selfrequency.equalsIgnoreCase(frequencylist.get(3))) {
                    timepos=4;
                    Calendar c = Calendar.getInstance();
                    int mHour = c.get(Calendar.HOUR_OF_DAY);
                    int mMinute = c.get(Calendar.MINUTE);
                    TimePickerDialog timePickerDialog = new TimePickerDialog(MainActivity.this,R.style.DialogTheme, new TimePickerDialog.OnTimeSetListener() {
                        @Override
                        public void onTimeSet(TimePicker view, int hourOfDay, int minute) {
                            iscustom = true;
                            hr=hourOfDay;min=minute;
                            // Same hour: the delay is the minute difference times 60. For example,
                            // 14:20 now and 14:35 chosen gives 900 seconds, while a chosen
                            // minute before the current one gives a negative value. cal is read
                            // again here, when the time is picked.
                            cal = Calendar.getInstance();
                            if(hr==cal.get(Calendar.HOUR_OF_DAY)){
                                Log.e("hr",cal.get(Calendar.HOUR_OF_DAY)+"-");
                                Log.e("min",cal.get(Calendar.MINUTE)+"-");
                                Log.e("hr","same");
                                seconds=60*(min-cal.get(Calendar.MINUTE));
                                Log.e("seconds in  custom",seconds+"-");

                            }
                            else{
                                // Delay is the difference between the chosen time and the current time
                                DateFormat df;
                                // Both times are parsed onto the same base day, so the difference
                                // is plain clock distance. For example, 14:50 now and 16:05 chosen
                                // gives 75 minutes, or 4500 seconds. A chosen time earlier in the
                                // day gives a negative value, since no day is added.
                                df = new SimpleDateFormat("HH:mm");
                                Date date1, date2;
                                try{
                                    Log.e("sel hr",hr+"-");
                                    Log.e("sel min",min+"-");
                                    Log.e("hr",cal.get(Calendar.HOUR_OF_DAY)+"-");
                                    Log.e("min",cal.get(Calendar.MINUTE)+"-");
                                    date1 = df.parse(cal.get(Calendar.HOUR_OF_DAY)+":"+cal.get(Calendar.MINUTE));
                                    date2 = df.parse(hr+":"+min);
                                    long diff = date2.getTime() - date1.getTime();
                                    seconds = (int)(diff / 1000);
                                    Log.e("seconds in  custom",seconds+"-");
                                }catch (ParseException e) {
                                    // On a parse failure seconds is left as it was before the
                                    // pick.
                                    Log.e("err",e.getMessage()+"-");
                                }
                            }
                        }
                    }, mHour, mMinute, false);
                    timePickerDialog.show();
                }

            }

            @Override
            public void onNothingSelected(AdapterView<?> parent) {

            }
        });

        // Picks from phone entries rather than whole contacts, so the returned row holds both a
        // number and a display name; it is handled under request code 1001.
        SelectfromContact.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent contactPickerIntent = new Intent(Intent.ACTION_PICK, ContactsContract.CommonDataKinds.Phone.CONTENT_URI);
                startActivityForResult(contactPickerIntent, 1001);
                // The ad is shown right after the picker is launched, so it appears over or after
                // the contact screen.
                if (iad.isLoaded()) {
                    iad.show();
                }
            }
        });

        profile_pic.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Decides where the camera writes its full image. onActivityResult later reads
                // mFileTemp, so it must be set before the camera starts.
                String state = Environment.getExternalStorageState();
                if (Environment.MEDIA_MOUNTED.equals(state)) {
                    mFileTemp = new File(Environment.getExternalStorageDirectory(), TEMP_PHOTO_FILE_NAME);
                }
                else {
                    mFileTemp = new File(getFilesDir(), TEMP_PHOTO_FILE_NAME);
                }

                // mkdir creates only the last path level; it works here because the parent is the
                // storage root.
                File folder = new File(folderpath);
                if(!folder.exists())
                    folder.mkdir();

                // A title-less chooser dialog with close, camera and gallery buttons, each of
                // which dismisses it first.
                final Dialog d=new Dialog(MainActivity.this);
                d.requestWindowFeature(Window.FEATURE_NO_TITLE);
                d.setContentView(R.layout.startpopup);
                TextView tv_title= d.findViewById(R.id.tv_title);
                Typeface heavystyle = Typeface.createFromAsset(MainActivity.this.getAssets(), "font1.ttf");
                tv_title.setTypeface(heavystyle);
                ImageView close_popup= d.findViewById(R.id.close_popup);
                ImageView btnCamera = d.findViewById(R.id.btnCamera);
                ImageView btnGallery = d.findViewById(R.id.btnGallery);

                close_popup.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        if (iad.isLoaded()) {
                            iad.show();
                        }}
                });

                btnCamera.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
                        // EXTRA_OUTPUT makes the camera save the full-size photo to mFileTemp
                        // instead of returning a thumbnail. The result arrives as request 100.
                        intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(mFileTemp));
                        startActivityForResult(intent, 100);}
                });

                btnGallery.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        d.dismiss();
                        // Gallery pick over external images; the result arrives as request 101
                        // with the content URI in the data.
                        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK,
                                android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
                        photoPickerIntent.setType("image/*");
                        startActivityForResult(photoPickerIntent, 101);
                        if (iad.isLoaded()) {
                            iad.show();
                        }}
                });
                d.show();
            }
        });

        iv_save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Each non-empty field overwrites its stored value and the static copy. An empty
                // field leaves whatever was saved before.
                SharedPreferences pref;
                pref=getSharedPreferences("udata", Context.MODE_PRIVATE);
                SharedPreferences.Editor edit = pref.edit();

                if(!(edt_name.getText().toString().equalsIgnoreCase(""))){
                    name=edt_name.getText().toString();
                    edit.putString("uname", name);
                    edit.commit();
                }
                if(!(edt_mno.getText().toString().equalsIgnoreCase(""))){
                    number=edt_mno.getText().toString();
                    edit.putString("number", number);
                    edit.commit();
                }

                // The image path is stored on every save, whether or not a picture was chosen. It
                // is the same file that onActivityResult copies and crops.
                String filename=folderpath + "/1.jpg";
                edit.putString("imgurl", filename);
                edit.commit();
                Log.e("seconds",seconds+"-");
                // The delay travels to CallReceiver as the int extra "time".
                Intent in=new Intent(getApplicationContext(),CallReceiver.class);
                Bundle bundle =new Bundle();
                bundle.putInt("time",seconds);
                in.putExtras(bundle);

                // The current millis truncated to int gives a new request code on each save, so
                // every save makes a separate PendingIntent instead of replacing the previous
                // alarm.
                int uniqueRequestCode = (int)System.currentTimeMillis();
                PendingIntent pendingIntent=PendingIntent.getService(getApplicationContext(),uniqueRequestCode, in,0);

                // RTC_WAKEUP fires against wall-clock time and wakes the device. From API 19,
                // set() lets the system batch delivery, so the call may come slightly late.
                AlarmManager alarmManager=(AlarmManager) getSystemService(ALARM_SERVICE);
                final Calendar instance=Calendar.getInstance();
                instance.setTimeInMillis(System.currentTimeMillis());
                // Fire time is now plus seconds; with seconds 60 an alarm set at 10:00:00 fires
                // around 10:01:00.
                instance.add(Calendar.SECOND, seconds);
                alarmManager.set(AlarmManager.RTC_WAKEUP, instance.getTimeInMillis(),pendingIntent);
                // timepos reflects the last spinner choice, so the toast follows the selection;
                // only the custom one reports the computed seconds.
                switch (timepos)
                {
                    case 1:Toast.makeText(MainActivity.this, "You will receive call after 5 seconds", Toast.LENGTH_SHORT).show();
                        break;
                    case 2:Toast.makeText(MainActivity.this, "You will receive call after 10 seconds", Toast.LENGTH_SHORT).show();
                        break;
                    case 3:Toast.makeText(MainActivity.this, "You will receive call after 1 minute", Toast.LENGTH_SHORT).show();
                        break;
                    // Splits seconds into hours and minutes. For example, 4500 gives 4500/3600 = 1
                    // hour and 4500%3600/60 = 15 minutes: "1 Hour 15 minute".
                    case 4:Toast.makeText(MainActivity.this, "You will receive call after "+seconds/3600+" Hour "+seconds%3600/60+" minute", Toast.LENGTH_SHORT).show();
                        break;
                }
                if (iad.isLoaded()) {
                    iad.show();
                }

            }
        });

        ImageView img_more = findViewById(R.id.img_more);
        img_more.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A new popup is built on every tap of the more button, with fresh listeners for
                // its three rows.
                pwindow = new PopupWindow(MainActivity.this);

                pwindow.setBackgroundDrawable(new BitmapDrawable());
                View contentView = getLayoutInflater().inflate(R.layout.pop_window, null);

                pwindow.setContentView(contentView);
                LinearLayout rltell_your_friend = contentView.findViewById(R.id.llSetting);
                LinearLayout rlRate = contentView.findViewById(R.id.llRate);

                LinearLayout rlprivacy_policy = contentView.findViewById(R.id.llPrivacyPolicy);

                rltell_your_friend.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        // Shares plain text naming the app and pointing to its store page, found
                        // by the package name.
                        Intent sharingIntent = new Intent(Intent.ACTION_SEND);
                        sharingIntent.setType("text/plain");
                        sharingIntent.putExtra(Intent.EXTRA_TEXT, "Try this awesome application "+getResources().getString(R.string.app_name)+" .click the link to download now http://play.google.com/store/apps/details?id="+ getPackageName());
                        startActivity(Intent.createChooser(sharingIntent, "Share using"));
                        pwindow.dismiss();
                    }
                });
                rlRate.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pwindow.dismiss();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://play.google.com/store/apps/details?id=" + getPackageName())));
                    }
                });



                rlprivacy_policy.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        pwindow.dismiss();
                        startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("http://privacy-policy.example/index.html")));
                    }
                });

                // Focusable plus outside-touchable lets a tap elsewhere dismiss the window. It
                // drops 20 pixels below the tapped button.
                pwindow.setFocusable(true);
                pwindow.setWindowLayoutMode(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
                pwindow.setOutsideTouchable(true);
                pwindow.showAsDropDown(v, 0, 20);
            }
        });
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        if(resultCode==RESULT_OK) {
            String filename=folderpath + "/1.jpg";
            File to=new File(filename);
            // The camera photo in mFileTemp is copied to folderpath/1.jpg. Cropping works on that
            // copy with a 3:3 (square) aspect.
            if (requestCode == 100) {
                try {
                    File from = new File(mFileTemp.getAbsolutePath());
                    try {
                        if(!to.exists())
                            to.createNewFile();
                        // A failed copy is only logged; the crop still opens on whatever 1.jpg
                        // already holds.
                        copy(from, to);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Intent it_crop = new Intent(getApplicationContext(), CropImage.class);
                    it_crop.putExtra("image-path", to.getAbsolutePath());
                    it_crop.putExtra("aspectX", 3);
                    it_crop.putExtra("aspectY", 3);
                    startActivityForResult(it_crop, 1011);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            }
            else if (requestCode == 101) {
                // Two ways to turn the URI into a file path are tried. Any exception from the
                // first, including one from the copy setup or the crop launch, falls through to
                // the projection-based lookup, and a toast appears only if both fail.
                Uri selectedImageUri = intent.getData();
                String selectedImagePath = null;
                try {
                    selectedImagePath = getRealPathFromURI(getApplicationContext(), selectedImageUri);
                    File from = new File(selectedImagePath);
                    try {
                        if(!to.exists())
                            to.createNewFile();
                        copy(from, to);
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                    Intent it_crop = new Intent(getApplicationContext(), CropImage.class);
                    it_crop.putExtra("image-path", to.getAbsolutePath());
                    it_crop.putExtra("aspectX", 3);
                    it_crop.putExtra("aspectY", 3);
                    startActivityForResult(it_crop, 1011);

                }catch(Exception e){
                    try {
                        selectedImagePath = getPathFromUriLolipop(getApplicationContext(), selectedImageUri);
                        File from = new File(selectedImagePath);
                        try {
                            if(!to.exists())
                                to.createNewFile();
                            copy(from, to);
                        } catch (IOException e1) {
                            e1.printStackTrace();
                        }
                        Intent it_crop = new Intent(getApplicationContext(), CropImage.class);
                        it_crop.putExtra("image-path", to.getAbsolutePath());
                        it_crop.putExtra("aspectX", 3);
                        it_crop.putExtra("aspectY", 3);
                        startActivityForResult(it_crop, 1011);

                    }
                    catch (Exception e1) {
                        Toast.makeText(getApplicationContext(), "Load Image failed. Try again", Toast.LENGTH_LONG).show();
                    }
                }
            }
            else if (requestCode == 1011) {
                // The crop screen returns the edited file's path as "image-path". The decoded
                // bitmap is copied to RGB_565, which uses half the memory of ARGB_8888, before
                // being shown.
                String imagepath = intent.getStringExtra("image-path");
                if (imagepath != null) {
                    Bitmap selectedImage = BitmapFactory.decodeFile(imagepath).copy(Bitmap.Config.RGB_565, false);
                    profile_pic.setImageBitmap(selectedImage);
                    Toast.makeText(getApplicationContext(), "Image Set Successfully", Toast.LENGTH_SHORT).show();
                }
            }
            else if(requestCode==1001){
                if (intent != null) {
                    try{
                        // Reads the number and display name from the first row of the picked phone
                        // entry. It fills both the fields and the static name and number; any
                        // failure is only logged.
                        Uri uri = intent.getData();
                        Cursor cursor = getContentResolver().query(uri, null, null, null, null);
                        cursor.moveToFirst();
                        int phoneIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER);
                        int nameIndex = cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
                        number = cursor.getString(phoneIndex);
                        name = cursor.getString(nameIndex);
                        edt_name.setText(name);
                        edt_mno.setText(number);
                        cursor.close();}
                    catch(Exception e){
                        Log.e("err",e.getMessage()+"-");
                    }
                }
            }
        }
    }

    /**
     * Copies the whole of src over dst, truncating dst first. try-with-resources closes both
     * streams, and with them their channels, even when the transfer throws.
     */
    public static void copy(File src, File dst) throws IOException {
        try (FileInputStream inStream = new FileInputStream(src);
             FileOutputStream outStream = new FileOutputStream(dst)) {
            FileChannel inChannel = inStream.getChannel();
            FileChannel outChannel = outStream.getChannel();
            // transferTo starts at position 0 and asks for the full source size in one call.
            inChannel.transferTo(0, inChannel.size(), outChannel);
        }
    }
    /**
     * Queries only the DATA column of the URI and returns the first row's value.
     * getColumnIndexOrThrow raises IllegalArgumentException if the provider lacks that column, and
     * the cursor is closed in finally either way.
     */
    public static String getPathFromUriLolipop(Context c, Uri selectedImage) {
        String file_path = "";
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = c.getContentResolver().query(selectedImage, filePathColumn, null, null, null);
        try {
            int columnindex = cursor.getColumnIndexOrThrow(MediaStore.Images.Media.DATA);
            cursor.moveToFirst();
            file_path = cursor.getString(columnindex);
        } finally {
            cursor.close();
        }
        return file_path;
    }
    /**
     * A null cursor, meaning no provider answered, falls back to the URI's own path component.
     * Otherwise it reads the DATA column of the first row with all columns projected. Exceptions
     * reach the caller, which then tries getPathFromUriLolipop.
     */
    public static String getRealPathFromURI (Context c, Uri contentURI) {
        String result="";
        Cursor cursor = c.getContentResolver().query(contentURI, null, null, null, null);
        if (cursor == null) {
            result = contentURI.getPath();
        } else {
            try {
                cursor.moveToFirst();
                int idx = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
                result = cursor.getString(idx);
            } finally {
                cursor.close();
            }
        }
        return result;
    }
    @Override
    @SuppressLint("NewApi")
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (grantResults == null || grantResults.length == 0) {
            return;
        }
        switch (requestCode) {
            case 1:
                if (grantResults.length > 0) {
                    boolean firstGranted = grantResults[0] == PackageManager.PERMISSION_GRANTED;
                    if (!firstGranted) {
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                    else{
                        // Granting the first requested permission empties the app folder and
                        // clears the saved name, number and image path. Caller details from
                        // earlier runs are therefore gone after a fresh grant.
                        File f=new File(folderpath);
                        if(!(f.exists()))
                            f.mkdir();
                        delfile(f);
                        SharedPreferences pref;
                        pref=getSharedPreferences("udata", Context.MODE_PRIVATE);
                        SharedPreferences.Editor edit = pref.edit();
                        edit.putString("uname", null);
                        edit.putString("number", null);
                        edit.putString("imgurl", null);
                        edit.commit();
                    }

                } else {
                    Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                    finish();
                }

                // Each further denied permission also shows a toast and finishes the activity.
                // finish may be called more than once in a single pass, one call per denial.
                if (grantResults.length > 1) {
                    boolean secondGranted = grantResults[1] == PackageManager.PERMISSION_GRANTED;
                    if (!secondGranted) {
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }

                if (grantResults.length > 2) {
                    boolean thirdGranted = grantResults[2] == PackageManager.PERMISSION_GRANTED;
                    if (!thirdGranted) {
                        Toast.makeText(this, "Please allow permission", Toast.LENGTH_SHORT).show();
                        finish();
                    }
                }
                break;
        }
    }
    /**
     * Collects whichever of storage, camera and contacts are not yet granted and requests only
     * those under code 1. It returns true only when none are missing; a request in progress or an
     * exception gives false.
     */
    private  boolean checkAndRequestPermissions() {
        boolean allGranted = false;
        try {
            int storagePermission = ContextCompat.checkSelfPermission(this,"android.permission.READ_EXTERNAL_STORAGE");
            int cameraPermission = ContextCompat.checkSelfPermission(this,"android.permission.CAMERA");
            int contactsPermission = ContextCompat.checkSelfPermission(this,"android.permission.READ_CONTACTS");

            List<String> listPermissionsNeeded = new ArrayList<>();

            if (storagePermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add("android.permission.READ_EXTERNAL_STORAGE");
            }

            if (cameraPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add("android.permission.CAMERA");
            }

            if (contactsPermission != PackageManager.PERMISSION_GRANTED) {
                listPermissionsNeeded.add("android.permission.READ_CONTACTS");
            }
            if (!listPermissionsNeeded.isEmpty()) {
                ActivityCompat.requestPermissions(this,listPermissionsNeeded.toArray(new String[listPermissionsNeeded.size()]),1);
            } else {
                allGranted = true;
            }
        }
        catch (Exception e){
            Log.e("err",e.getMessage()+"-");
        }
        return allGranted;
    }

    /**
     * Deletes only the direct entries of the directory. list() returns null when the path is not a
     * directory or cannot be read, and then nothing happens. A non-empty subdirectory is not
     * removed, because File.delete fails on it.
     */
    public static void delfile(File file) {
        String[] myFiles = file.list();
        if (myFiles != null) {
            for (int i = 0; i < myFiles.length; i++) {
                File myFile = new File(file, myFiles[i]);
                myFile.delete();
            }
        }
    }
}
