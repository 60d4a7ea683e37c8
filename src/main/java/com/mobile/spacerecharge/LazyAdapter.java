/*
 * Binds a list of FcmMessage objects to list_row views and gives each row tap and long-press
 * dialogs. A message body may hold image blocks written as {img:name,data:...}. For each block,
 * getView puts an image span in its place: a file already saved under RechForum/DownloadImages on
 * external storage if there is one, found with listValidFiles, or else the embedded Base64 data
 * with a download icon drawn over it. Tapping an image with no saved file calls showProgress and
 * then runs downloadFile on a new thread, and both use the dialog, pb, cur_val and byte-count
 * fields, so showProgress must run first. The dialogs copy, share or delete a message, deleting
 * through GcmMessageDataSource and refreshing through the static adapter on GCMmessageActivity.
 */
package com.mobile.spacerecharge;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Environment;
import android.text.ClipboardManager;
import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ImageSpan;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.mobile.spacerecharge.sqlite.GcmMessageDataSource;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Rows are built on demand by getView. The adaptview letter picks the behaviour: "M" shows the
 * delete option and refreshes GCMmessageActivity.adaptermsg after a download, while "H" and "N"
 * hide delete.
 */
public class LazyAdapter extends BaseAdapter {

    /**
     * Used as a Context and also cast to Activity for runOnUiThread calls and startActivity, so
     * the adapter must be built with an Activity.
     */
    private Context activity;
    /**
     * The constructor stores the caller's list itself, so the delete action's remove also changes
     * the caller's list.
     */
    private List<FcmMessage> data;
    /**
     * Static, so every LazyAdapter shares one inflater, and each constructor replaces it with one
     * from its own context.
     */
    private static LayoutInflater inflater=null;

    /**
     * Target image width in pixels. getView sets it to the screen width minus 100; if that lookup
     * throws, it keeps 500 or the last value found.
     */
    private int width =500;
    /**
     * Mode letter, compared ignoring case: "M" shows delete and refreshes after downloads, "H" and
     * "N" hide delete.
     */
    private String adaptview="";

    /**
     * Download progress dialog built by showProgress and dismissed by downloadFile or showError. A
     * second download started before the first ends replaces this one field.
     */
    Dialog dialog;
    /**
     * Bytes written so far and the Content-Length of the current download. downloadFile resets
     * both and reads them from the UI-thread runnables it posts.
     */
    int downloadedSize = 0;
    int totalSize = 0;
    /**
     * Progress bar and label inside dialog, set by showProgress and updated from downloadFile.
     */
    ProgressBar pb;
    TextView cur_val;
    /**
     * Text of the last tapped image message, with each image block replaced by an <Image n>
     * marker. The dialog's copy and share buttons read it when pressed.
     */
    String inp3232="";


    public LazyAdapter(Context context, LinkedList<FcmMessage> fcmMessages, String adptview) {
        activity = context;
        data = fcmMessages;
        adaptview=adptview;
        inflater = (LayoutInflater)activity.
                getSystemService(Context.LAYOUT_INFLATER_SERVICE);
    }

    @Override
    public int getCount() {
        return data.size();
    }

    @Override
    public Object getItem(int position) {
        // Returns the position itself rather than the message; getView reads the message as
        // data.get(position).
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }


    /**
     * Returns a list holding filename if a file of exactly that name is in
     * RechForum/DownloadImages on external storage, and an empty list otherwise, including when
     * storage is not mounted.
     */
    private List<String> listValidFiles(final String filename) {
        final List<String> filelis = new ArrayList<String>();
        if (Environment.getExternalStorageState().equals(
                Environment.MEDIA_MOUNTED)) {
            // The folder downloadFile saves into, at the storage root.
            String path="/RechForum";
            String filep = "";
            try {
                filep=Environment.getExternalStorageDirectory().toString();
            } catch (Exception e) {
                e.printStackTrace();
            }
            // Both folders are created if missing, since mkdir does nothing when they already
            // exist.
            File folder=new File(filep+path);
            folder.mkdir();
            File folder2=new File(filep+path+"/DownloadImages");
            folder2.mkdir();

            File fileList=new File(filep+path+ "/DownloadImages");
            // The filter adds a match to filelis and returns false, so list() itself yields
            // nothing and the result comes from filelis. Names are unique in a folder, so filelis
            // holds at most one entry.
            fileList.list(new FilenameFilter() {
                public boolean accept(File dir,String name) {
                    if(name.equals(filename)) { filelis.add(name); }
                    return false;
                }
            });
        }
        return filelis;
    }


    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        // Reuses a recycled row when the list passes one. Background, texts and listeners are all
        // set again below, so the old row's content is overwritten.
        View vi=convertView;
        if(convertView==null)
            vi = inflater.inflate(R.layout.list_row, null);


        LinearLayout rl = (LinearLayout)vi.findViewById(R.id.rellay_listrow);
        TextView title = (TextView)vi.findViewById(R.id.titleTxt);
        TextView messageTxt = (TextView)vi.findViewById(R.id.messageTxt);
        TextView dateTimeTxt = (TextView)vi.findViewById(R.id.arrivedTime);
        TextView senderTxt = (TextView)vi.findViewById(R.id.senderTxt);




        final FcmMessage gcmMessage = data.get(position);



        // Odd positions get list_selectortwo and even ones list_selector; for example rows 0, 1
        // and 2 use list_selector, list_selectortwo and list_selector.
        if (position % 2 == 1) {
            rl.setBackgroundResource(R.drawable.list_selectortwo);
        } else {
            rl.setBackgroundResource(R.drawable.list_selector);
        }

        title.setText(gcmMessage.getTitle());


        // Bodies containing ",data:" go through image parsing; any other body is set as plain text
        // further down.
        if(gcmMessage.getMessage().contains(",data:"))
        {
            //image at message
            String pervmsg="";
            try{
                try {
                    // Screen width minus 100 px; for example a screen 1080 wide gives 980.
                    width = ((WindowManager) activity.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth()-100;
                } catch(Exception e) {
                    e.printStackTrace();
                    System.out.println("width screen error");
                }

                pervmsg=gcmMessage.getMessage();

                // Matches an image block from "{img:" to a closing "}", for example "{img: a.png
                // ,data:abcd}".
                Pattern pattern = Pattern.compile("\\{img:.*,data:.*\\}");
                Matcher matcher = pattern.matcher(pervmsg);

                List<String> imgdata=new ArrayList<String>();
                List<String> imgnmlist=new ArrayList<String>();

                int imgind=0;

                // The matcher keeps scanning the original text while pervmsg collects the
                // replacements.
                while (matcher.find()) {
                    String tdatamsg = matcher.group();
                    // The data runs from just after the first "data:" (5 characters) to the last
                    // "}", so the example yields "abcd".
                    int imgind1 = tdatamsg.indexOf("data:")+5;
                    String imgdd = tdatamsg.substring(imgind1,tdatamsg.lastIndexOf("}"));
                    // Placeholder token: "__0" for the first block, "__1" for the next, and so on.
                    // It is put between line breaks so the image sits on its own line.
                    String rpstr="__"+imgind;
                    pervmsg=pervmsg.replace(tdatamsg,"\n"+rpstr+"\n");
                    imgdata.add(imgdd);
                    // The name runs from after "{img:" to the last ",data:" and is trimmed, so "
                    // a.png " becomes "a.png". It is the key for the saved file and the end of the
                    // download URL.
                    int imgnd=tdatamsg.indexOf("{img:")+5;
                    int imdn=tdatamsg.lastIndexOf(",data:");
                    String name=tdatamsg.substring(imgnd,imdn).trim();

                    imgnmlist.add(name);
                    imgind++;
                }


                // Icon drawn over images that have no saved copy yet.
                Bitmap download = BitmapFactory.decodeResource(activity.getResources(),
                        R.drawable.downimg);
                // The builder starts from the text with placeholders, so the indexOf positions
                // found in pervmsg are valid in it.
                SpannableStringBuilder spanBldr = new SpannableStringBuilder(pervmsg);



                // imgdata and imgnmlist are filled in step, so index t1 gives the data and the
                // name of the same block, and "__"+t1 is its placeholder.
                for(int t1=0;t1<imgdata.size();t1++){
                    Drawable drawable;
                    byte[] imageAsBytes=null;


                    String imgnnnn=imgnmlist.get(t1);

                    // Looks for a saved file with this name each time a row is bound, so a
                    // finished download shows up on the next bind.
                    List<String> filelist=listValidFiles(imgnnnn);
                    String rpstr="__"+t1;

                    // No saved file yet: the embedded data is decoded and shown with the download
                    // icon, and a tap on it fetches the file by name.
                    if(filelist.size()<=0){

                        // Bad Base64 throws IllegalArgumentException, and decodeByteArray returns
                        // null for bytes that are not an image, so getWidth then throws. Either
                        // way control goes to the catch below.
                        imageAsBytes = Base64.decode(imgdata.get(t1), Base64.DEFAULT);
                        Bitmap image= BitmapFactory.decodeByteArray(imageAsBytes, 0,imageAsBytes.length);
                        int origwidth=image.getWidth();
                        int origheight=image.getHeight();


                        // Integer division gives a whole scale factor. For example, width 980 and
                        // an image 300 wide give factor 3, which means 900 wide and three times
                        // the original height. An image wider than width gives factor 0 and is
                        // scaled down to width instead.
                        int movedwidth=width/origwidth;
                        int desiredWidth = movedwidth > 0 ? movedwidth*origwidth : width;
                        int movedheight=width/origwidth;
                        // When the factor is 0, the height keeps the aspect ratio. For example,
                        // width 980 and an image of 1960×1000 give 1000*980/1960 = 500.
                        // Multiplying before dividing keeps integer rounding to the last step.
                        int desiredHeight = movedheight > 0 ? movedheight*origheight : origheight*width/origwidth;


                        // Top-left corner for the icon, 80 px up and to the left of the image
                        // centre; for example a 900×600 image puts it at (370, 220).
                        int txt=desiredWidth/2;
                        txt=txt-80;
                        int txt1=desiredHeight/2;
                        txt1=txt1-80;

                        // The scaled image is drawn onto a fresh ARGB_8888 bitmap and the icon on
                        // top of it, so the icon becomes part of the picture in the span.
                        Bitmap bitmap_tmp = Bitmap.createScaledBitmap(image, desiredWidth, desiredHeight, true);
                        Bitmap imagefinal = Bitmap.createBitmap(desiredWidth, desiredHeight, Bitmap.Config.ARGB_8888);
                        Canvas canvas = new Canvas(imagefinal);
                        canvas.drawBitmap(bitmap_tmp, 0, 0, null);
                        canvas.drawBitmap(download, txt, txt1, null); // over middle
                        drawable = new BitmapDrawable(imagefinal);
                        // Bounds match the composed bitmap, so it is drawn at its pixel size in
                        // the text.
                        drawable.setBounds(0, 0, imagefinal.getWidth() , imagefinal.getHeight());
                        // The span covers the three characters of a placeholder such as "__0", so
                        // the image replaces them on screen.
                        spanBldr.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                                pervmsg.indexOf(rpstr), pervmsg.indexOf(rpstr) + 3,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    }else{
                        // A local copy exists, so it is shown without the icon and its bounds are
                        // scaled to width, keeping the aspect ratio.
                        String imgpath= Environment.getExternalStorageDirectory().toString()+"/RechForum/DownloadImages/"+imgnnnn;

                        // decodeFile returns null for a missing or unreadable file, and getWidth
                        // then throws into the catch below.
                        Bitmap image1= BitmapFactory.decodeFile(imgpath);

                        float oldWidth1 = image1.getWidth();
                        float oldHeight1 = image1.getHeight();


                        // Scales to exactly width. For example, width 980 and a 490×300 file give
                        // 2.0 and bounds of 980×600; wider files are scaled down the same way.
                        float scalemove1=(float)width/oldWidth1;


                        drawable = new BitmapDrawable(image1);
                        drawable.setBounds(0, 0, (int)(oldWidth1*scalemove1),(int)(oldHeight1*scalemove1));
                        spanBldr.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BASELINE),
                                pervmsg.indexOf(rpstr), pervmsg.indexOf(rpstr) + 3,
                                Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                int len1 = spanBldr.length();

                int ij=0;
                // Each image span gets a ClickableSpan over the same range, so a tap on the
                // picture runs the handler below.
                for(ImageSpan span : spanBldr.getSpans(0, len1, ImageSpan.class)) {
                    int start = spanBldr.getSpanStart(span);
                    int end = spanBldr.getSpanEnd(span);
                    // ij counts image spans in the order getSpans returns them, and clickIndex
                    // picks the name at that position in imgnmlist.
                    final int clickIndex = ij;
                    ClickableSpan myClickableSpan = new ClickableSpan()  {

                        @Override
                        public void onClick(View widget) {
                            final String imgnnnn=imgnmlist.get(clickIndex);

                            List<String> filelist=listValidFiles(imgnnnn);
                            if(filelist.size()>0){
                                String folderf=Environment.getExternalStorageDirectory().toString()+"/RechForum/DownloadImages/";
                                Intent intent = new Intent();
                                intent.setAction(android.content.Intent.ACTION_VIEW);
                                intent.setDataAndType(Uri.parse("file://"+folderf+filelist.get(0)), "image/*");
                                activity.startActivity(intent);
                            }else{
                                // The client name fills the <cli> part of the download URL.
                                String cleintname="sampleclient";
                                if (Environment.getExternalStorageState().equals(
                                        Environment.MEDIA_MOUNTED)) {
                                    String folder_main = Environment.getExternalStorageDirectory().toString();
                                    File f = new File(folder_main + "/RechForum");
                                    // Both folders are made before the download, since
                                    // downloadFile opens its output file in DownloadImages.
                                    f.mkdir();

                                    File f1=new File(Environment.getExternalStorageDirectory().toString()+"/RechForum/DownloadImages");
                                    f1.mkdir();
                                    String ulr="http://files.example/upload/<cli>/";
                                    ulr=ulr.replace("<cli>",cleintname);
                                    final String imgpathurl=ulr+imgnnnn;

                                    // showProgress runs here on the UI thread before the thread
                                    // starts, because downloadFile updates pb and cur_val, which
                                    // showProgress sets.
                                    showProgress(imgpathurl, imgnnnn);

                                    // The network download runs off the UI thread; downloadFile
                                    // posts its progress back with runOnUiThread.
                                    new Thread(new Runnable() {
                                        public void run() {
                                            downloadFile(imgpathurl,imgnnnn);
                                        }
                                    }).start();

                                } else {
                                    // Without mounted storage there is nowhere to save, so the
                                    // image is fetched and shown in a full-screen dialog. This
                                    // network call runs on a background thread.
                                    String ulr="http://files.example/upload/<cli>/";
                                    ulr=ulr.replace("<cli>",cleintname);
                                    final String imgpathurl=ulr+imgnnnn;

                                    new Thread(new Runnable() {
                                        public void run() {
                                    URL url = null;
                                    try {
                                        url = new URL(imgpathurl);
                                    } catch (MalformedURLException e) {
                                        e.printStackTrace();
                                    }
                                    HttpURLConnection connection = null;
                                    try {
                                        connection = (HttpURLConnection) url.openConnection();
                                        connection.setDoInput(true);
                                        connection.connect();
                                        // decodeStream reads the whole response into a bitmap. The
                                        // dialog has to be built on the UI thread, so it is posted
                                        // through runOnUiThread.
                                        final Bitmap imgw = BitmapFactory.decodeStream(connection.getInputStream());

                                        ((Activity) activity).runOnUiThread(new Runnable() {
                                            public void run() {
                                        // Full-screen dim-behind dialog from the imagefromurl
                                        // layout, with the fetched bitmap set into its
                                        // imagefromweb view.
                                        Dialog openimg = new Dialog(activity);
                                        openimg.getWindow().setFlags(
                                                WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                                                WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                                        openimg.requestWindowFeature(Window.FEATURE_NO_TITLE);
                                        LayoutInflater inflater = (LayoutInflater) activity
                                                .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                                        final View layout = inflater.inflate(R.layout.imagefromurl, null);
                                        openimg.setContentView(layout);
                                        openimg.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                                                ViewGroup.LayoutParams.MATCH_PARENT);

                                        openimg.show();
                                        ImageView imgfromweb=(ImageView)layout.findViewById(R.id.imagefromweb);
                                        imgfromweb.setImageBitmap(imgw);
                                            }
                                        });



                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                        }
                                    }).start();

                                    // This toast is shown while the image is fetched in the
                                    // background, whether or not the fetch succeeds.
                                    Toast.makeText(activity, "External Memory card is not available for usage.", 1).show();
                                }

                            }

                        }
                    };
                    // Clickable spans already over this range are removed, so a tap is handled by
                    // the new one alone.
                    ClickableSpan[] spans = spanBldr.getSpans(start, end,ClickableSpan.class);
                    if (spans.length != 0) {
                        for (ClickableSpan lspan : spans) {
                            spanBldr.removeSpan(lspan);
                        }
                    }

                    spanBldr.setSpan(myClickableSpan, start, end, Spannable.SPAN_INCLUSIVE_EXCLUSIVE);

                    ij=ij+1;
                }

                messageTxt.setText(spanBldr);
                messageTxt.setMovementMethod(LinkMovementMethod.getInstance()); // without this, clicks won't be delivered to the spans

            }catch(Exception e){
                // Any failure in parsing, decoding or scaling ends here. The row shows a notice
                // followed by pervmsg, which already holds the placeholders if the failure came
                // after the matching loop.
                pervmsg="Error to encoding message.\n"+pervmsg;
                System.out.println("error exception set image in text");
                e.printStackTrace();
                messageTxt.setText(pervmsg);
            }

        }
        else
        {
            messageTxt.setText(gcmMessage.getMessage());
        }


        // Concatenating with "" turns whatever getDateTime returns into a String, and null becomes
        // "null".
        dateTimeTxt.setText(gcmMessage.getDateTime() + "");
        senderTxt.setText(gcmMessage.getSender());


        // A long press opens the delete and share dialog for this row's message. gcmMessage and
        // position are captured when the row is bound.
        rl.setOnLongClickListener(new View.OnLongClickListener() {
            @Override
            public boolean onLongClick(final View v) {
                final Dialog viewDialog112 = new Dialog(activity);
                viewDialog112.getWindow().setFlags(
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                        WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
                LayoutInflater inflater222 = (LayoutInflater) activity
                        .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                // deletesharedialog holds the delete button and the three share buttons wired
                // below.
                View layout = inflater222.inflate(R.layout.deletesharedialog, null);

                viewDialog112.setContentView(layout);

                viewDialog112.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.WRAP_CONTENT);

                viewDialog112.show();

                ImageView deleteBtn222 = (ImageView) layout.findViewById(R.id.imagedelete);
                TextView deleteTxt222 = (TextView) layout.findViewById(R.id.textViewdelete);
                ImageView whatsappTxt222 = (ImageView) layout.findViewById(R.id.imagewhatsapp);
                ImageView whatsappimg222 = (ImageView) layout.findViewById(R.id.imagewhatsappimg);
                ImageView whatsappall222 = (ImageView) layout.findViewById(R.id.imagewhatsappall);

                // Delete is shown in mode "M" and hidden in "H" and "N"; any other value leaves
                // the layout's own visibility.
                if (adaptview.equalsIgnoreCase("M")) {
                    deleteTxt222.setVisibility(View.VISIBLE);
                    deleteBtn222.setVisibility(View.VISIBLE);
                } else if (adaptview.equalsIgnoreCase("H")) {
                    deleteTxt222.setVisibility(View.GONE);
                    deleteBtn222.setVisibility(View.GONE);
                } else if (adaptview.equalsIgnoreCase("N")) {
                    deleteTxt222.setVisibility(View.GONE);
                    deleteBtn222.setVisibility(View.GONE);
                }



                deleteBtn222.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        GcmMessageDataSource datasource = new GcmMessageDataSource(activity);
                        datasource.open();
                        // The message is deleted from the database by id first, then from the
                        // in-memory list by position.
                        datasource.deletemsg(gcmMessage.getId());
                        datasource.close();

                        // remove(int) removes by index, using the position captured when this row
                        // was bound, so the list must not have been reordered since.
                        data.remove(position);
                        // The refresh goes through GCMmessageActivity.adaptermsg, not through this
                        // adapter directly.
                        GCMmessageActivity.adaptermsg.notifyDataSetChanged();
                        viewDialog112.dismiss();
                    }
                });



                // Shares a picture of the long-pressed row: it is drawn into a bitmap, saved as a
                // JPEG and sent with ACTION_SEND.
                whatsappall222.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v1) {



                        //Create bitmap screen capture
                        Bitmap bitmap;


                        // v is the long-pressed row view passed to onLongClick, not the button
                        // that was tapped.
                        bitmap = getBitmapFromView(v);

                        try {
                            // Saved as a JPEG at quality 100 to a fixed path, overwriting the last
                            // capture. The same path is shared below, and a failed write still
                            // goes on to the share.
                            String mPath = "mnt/sdcard/chart.jpg";
                            FileOutputStream outStream=new FileOutputStream(mPath);
                            bitmap.compress(Bitmap.CompressFormat.JPEG,100,outStream);


                            outStream.close();
                        } catch (Exception e) {
                            System.out.println("error in cpmpress bitmap");
                            e.printStackTrace();
                        }

                        v.setDrawingCacheEnabled(false);


                        Intent shareIntent = new Intent();
                        shareIntent.setAction(Intent.ACTION_SEND);
                        String file = "mnt/sdcard/chart.jpg";
                        Uri mUri = Uri.parse(file);
                        shareIntent.setData(mUri);


                        shareIntent.setType("image/*");
                        shareIntent.putExtra(Intent.EXTRA_STREAM, mUri);
                        activity.startActivity(shareIntent);

                        viewDialog112.dismiss();


                    }

                    //Create bitmap of given view
                    private Bitmap getBitmapFromView(View view) {
                        // Define a bitmap a little larger than the view
                        Bitmap returnedBitmap = Bitmap.createBitmap(view.getWidth()+50, view.getHeight()+50,
                                Bitmap.Config.ARGB_8888);
                        // Bind a canvas to it
                        Canvas canvas = new Canvas(returnedBitmap);
                        // Get the view's background
                        Drawable bgDrawable = view.getBackground();
                        // The bitmap is 50 px wider and taller than the view, and the translate by
                        // 25 below centres the view. This leaves a 25 px border of the view's
                        // background, or of white if it has none.
                        if (bgDrawable != null) {
                            // has background drawable, then draw it on the canvas
                            bgDrawable.draw(canvas);
                        } else {
                            // does not have background drawable, then draw white background on
                            // the canvas
                            canvas.drawColor(Color.WHITE);
                        }
                        // draw the view on the canvas
                        canvas.translate(25, 25);
                        view.draw(canvas);
                        // return the bitmap
                        return returnedBitmap;
                    }
                });




                // Shares the saved files of this message's images as a list of URIs to one fixed
                // app package, through a chooser.
                whatsappimg222.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String perimg222=gcmMessage.getMessage();
                        if(perimg222.contains(",data:")) {
                            //image at message
                            Pattern pattern111 = Pattern.compile("\\{img:.*,data:.*\\}");
                            Matcher matcher111 = pattern111.matcher(perimg222);

                            List<String> imgnmlist111 = new ArrayList<String>();
                            // Only names are taken from the blocks; the embedded data is not used,
                            // since only downloaded files are shared.
                            while (matcher111.find()) {
                                String tdatamsg111 = matcher111.group();

                                int imgnd = tdatamsg111.indexOf("{img:") + 5;
                                int imdn = tdatamsg111.lastIndexOf(",data:");

                                String name = tdatamsg111.substring(imgnd, imdn).trim();

                                imgnmlist111.add(name);
                            }
                            ArrayList<Uri> uris = new ArrayList<Uri>();
                            for (int l111 = 0; l111 < imgnmlist111.size(); l111++) {
                                // Each name yields its full saved path, or nothing if that image
                                // has not been downloaded.
                                List<String> filelist111 = listValidFiles(imgnmlist111.get(l111));
                                for (int l112 = 0; l112 < filelist111.size(); l112++) {
                                    Uri uri = Uri.parse(filelist111.get(l112));
                                    uris.add(uri);
                                }

                            }
                            viewDialog112.dismiss();
                            // If no image has a saved copy, a toast tells the user to download
                            // first.
                            if (uris.size() > 0) {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);
                                shareIntent.setType("image/*");
                                // setPackage limits the intent to a single app package, so the
                                // chooser offers only that app.
                                shareIntent.setPackage("com.whatsapp");
                                shareIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, uris);
                                activity.startActivity(Intent.createChooser(shareIntent, "Send Image"));
                            } else {
                                Toast.makeText(activity, "First download image then you can share.", Toast.LENGTH_SHORT).show();
                            }
                        }else{

                            viewDialog112.dismiss();
                            Toast.makeText(activity, "There is no any Image to Share.", Toast.LENGTH_SHORT).show();

                        }

                    }


                    // Same rule as the outer listValidFiles, but it returns full paths instead of
                    // bare names.
                    private List<String> listValidFiles(final String imgn) {
                        final List<String> filelis = new ArrayList<String>();
                        if (Environment.getExternalStorageState().equals(
                                Environment.MEDIA_MOUNTED)) {
                            String extStorageDirectory = Environment.getExternalStorageDirectory().toString();
                            File folder = new File(extStorageDirectory + "/RechForum");
                            folder.mkdir();
                            File folder2=new File(Environment.getExternalStorageDirectory().toString()+"/RechForum/DownloadImages");
                            folder2.mkdir();


                            File fileList=new File(Environment.getExternalStorageDirectory().toString() + "/RechForum/DownloadImages");
                            fileList.list(new FilenameFilter() {
                                public boolean accept(File dir,String name) {
                                    if(name.equals(imgn)) { filelis.add(Environment.getExternalStorageDirectory().toString()+"/RechForum/DownloadImages/"+name); }
                                    return false;
                                }
                            });
                        }
                        return filelis;
                    }
                });


                // Shares the message as plain text to the same fixed package, with each image
                // block turned into an "<Image n>" marker counting from 0.
                whatsappTxt222.setOnClickListener(new View.OnClickListener() {

                    @Override
                    public void onClick(View v) {

                        String perimg222 = gcmMessage.getMessage();
                        if(perimg222.contains(",data:")) {
                            //image at message
                            Pattern pattern111 = Pattern.compile("\\{img:.*,data:.*\\}");
                            Matcher matcher111 = pattern111.matcher(perimg222);

                            int imgnmlist111 = 0;
                            while (matcher111.find()) {
                                String tdatamsg111 = matcher111.group();
                                // For example, "Hi {img:a.png,data:abcd}" becomes "Hi \n<Image
                                // 0>\n".
                                String imgtxtn="<Image "+imgnmlist111+">";
                                perimg222=perimg222.replace(tdatamsg111,"\n"+imgtxtn+"\n");
                                imgnmlist111++;
                            }
                            viewDialog112.dismiss();
                            if (perimg222.trim().length() <= 0) {
                                viewDialog112.dismiss();
                                Toast.makeText(activity, "There is no any text to Share.", Toast.LENGTH_SHORT).show();
                            } else {
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.setPackage("com.whatsapp");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, perimg222);
                                activity.startActivity(Intent.createChooser(shareIntent, "Send Message"));
                            }
                        }
                        else
                        {
                            // Empty or whitespace-only text is not shared; a toast says so
                            // instead.
                            if (perimg222.trim().length() <= 0) {
                                viewDialog112.dismiss();
                                Toast.makeText(activity, "There is no any text to Share.", Toast.LENGTH_SHORT).show();
                            } else {
                                viewDialog112.dismiss();
                                Intent shareIntent = new Intent(Intent.ACTION_SEND);
                                shareIntent.setType("text/plain");
                                shareIntent.setPackage("com.whatsapp");
                                shareIntent.putExtra(Intent.EXTRA_TEXT, perimg222);
                                activity.startActivity(Intent.createChooser(shareIntent, "Send Message"));
                            }
                        }
                    }
                });


                return false;
            }
        });

        // A tap opens a dialog showing the title, the time and the message text, with Copy, Share
        // and Close buttons; image blocks appear as <Image n> markers.
        rl.setOnClickListener(new View.OnClickListener() {

            // Cleared and rebuilt on each tap, with one "{img:name,data:img.name.data}" entry per
            // image block of this message.
            private List<String> fwdImageList = new ArrayList<String>();

            @Override
            public void onClick(View v) {


                String inpopmsg = gcmMessage.getMessage();

                if(inpopmsg.contains(",data:")){
                    try{
                        fwdImageList.clear();
                        // inp3232 is a field, so the dialog's buttons read it when pressed and get
                        // the text of the last image row tapped.
                        inp3232 = inpopmsg;
                        Pattern pattern = Pattern.compile("\\{img:.*,data:.*\\}");
                        Matcher matcher = pattern.matcher(inp3232);
                        int imgInd=0;
                        while (matcher.find()) {
                            String tdatamsg = matcher.group();
                            String imgtxtn="<Image "+imgInd+">";
                            inp3232=inp3232.replace(tdatamsg,"\n"+imgtxtn+"\n");
                            int imgnd=tdatamsg.indexOf("{img:")+5;
                            int imdn=tdatamsg.lastIndexOf(",data:");

                            String imgnnnn=tdatamsg.substring(imgnd, imdn).trim();

                            // For example, the name a.png gives "{img:a.png,data:img.a.png.data}":
                            // the block with its data replaced by text built from the name.
                            String inpimgdata="{img:"+imgnnnn+",data:img."+imgnnnn+".data}";

                            fwdImageList.add(inpimgdata);
                            imgInd++;
                        }

                    }catch(Exception e){
                        System.out.println("error exception set image in text");
                        e.printStackTrace();
                        // On failure the dialog and its buttons get this notice alone instead of a
                        // partial text.
                        inp3232="Error to encoding message.";
                    }

                    String titlewa=gcmMessage.getTitle();
                    String chatwa="";
                    String timestr = "" + gcmMessage.getDateTime();

                    // A missing title, or the literal text "null", leaves the title part empty, so
                    // the heading reads " - " followed by the time.
                    if(titlewa==null || titlewa.equalsIgnoreCase("null")){

                    }else{
                        chatwa = titlewa;
                    }

                    final Dialog viewDialog112 = new Dialog(activity);

                    viewDialog112.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater inflater222 = (LayoutInflater) activity
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater222.inflate(R.layout.alertdialog, null);

                    viewDialog112.setContentView(layout);

                    viewDialog112.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    viewDialog112.show();

                    TextView txttitle=(TextView) layout.findViewById(R.id.adtxttitle);
                    TextView txtmsg=(TextView)layout.findViewById(R.id.adtxtmsg);
                    Button btncopy=(Button)layout.findViewById(R.id.adbtncopy);
                    Button btnshare=(Button)layout.findViewById(R.id.adbtnshare);
                    Button btnclose=(Button)layout.findViewById(R.id.adbtnclose);

                    // The heading is the title and the time joined by " - ".
                    txttitle.setText(chatwa+" - "+timestr);
                    txtmsg.setText(inp3232+"");


                    btnclose.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            viewDialog112.dismiss();
                        }
                    });

                    btncopy.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            // setText replaces the clipboard's current text with the marker
                            // version of the message.
                            clipboard.setText(inp3232+"");

                            viewDialog112.dismiss();
                            // Duration 1 is the value of Toast.LENGTH_LONG.
                            Toast.makeText(activity, "Copy text successfully.\n--------------------------\nNow you can Paste this text anywhere.", 1).show();

                        }
                    });

                    btnshare.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            try {
                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                // Share also copies the text to the clipboard before sending it.
                                clipboard.setText(inp3232 + "");


                                String shareBody = inp3232 + "";
                                viewDialog112.dismiss();
                                Intent sharingIntent = new Intent();
                                sharingIntent.setAction(Intent.ACTION_SEND);
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                sharingIntent.setType("text/plain");
                                // No chooser or package is set, so the system picks among any apps
                                // that accept text/plain.
                                activity.startActivity(sharingIntent);
                            }catch(Exception e){
                                e.printStackTrace();
                            }


                        }
                    });



                }
                else
                {
                    // For a plain message the same dialog is built, with the raw message as its
                    // text and as what Copy and Share use.
                    String titlewa=gcmMessage.getTitle();
                    String chatwa="";
                    String timestr = "" + gcmMessage.getDateTime();

                    if(titlewa==null || titlewa.equalsIgnoreCase("null")){

                    }else{
                        chatwa = titlewa;
                    }

                    final Dialog viewDialog112 = new Dialog(activity);

                    viewDialog112.getWindow().setFlags(
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND,
                            WindowManager.LayoutParams.FLAG_DIM_BEHIND);
                    viewDialog112.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    LayoutInflater inflater222 = (LayoutInflater) activity
                            .getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    View layout = inflater222.inflate(R.layout.alertdialog, null);

                    viewDialog112.setContentView(layout);

                    viewDialog112.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT);

                    viewDialog112.show();

                    TextView txttitle=(TextView) layout.findViewById(R.id.adtxttitle);
                    TextView txtmsg=(TextView)layout.findViewById(R.id.adtxtmsg);
                    Button btncopy=(Button)layout.findViewById(R.id.adbtncopy);
                    Button btnshare=(Button)layout.findViewById(R.id.adbtnshare);
                    Button btnclose=(Button)layout.findViewById(R.id.adbtnclose);

                    txttitle.setText(chatwa+" - "+timestr);
                    txtmsg.setText(inpopmsg+"");


                    btnclose.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            viewDialog112.dismiss();
                        }
                    });

                    btncopy.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {

                            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                            clipboard.setText(inpopmsg + "");

                            viewDialog112.dismiss();
                            Toast.makeText(activity, "Copy text successfully.\n--------------------------\nNow you can Paste this text anywhere.", 1).show();

                        }
                    });

                    btnshare.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {



                            try {
                                ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
                                clipboard.setText(inpopmsg + "");


                                String shareBody = inpopmsg + "";
                                viewDialog112.dismiss();
                                Intent sharingIntent = new Intent();
                                sharingIntent.setAction(Intent.ACTION_SEND);
                                sharingIntent.putExtra(Intent.EXTRA_TEXT, shareBody);
                                sharingIntent.setType("text/plain");
                                activity.startActivity(sharingIntent);
                            }catch(Exception e){
                                e.printStackTrace();
                            }


                        }
                    });


                }








            }

        });

        return vi;
    }



    /**
     * Builds and shows the download dialog and stores its progress bar and label in fields for
     * downloadFile. It has to run on the UI thread, and before downloadFile posts any update.
     */
    protected void showProgress(String imgpathurl, String imgn) {



        dialog = new Dialog(activity);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);

        // Not cancelable, so it stays up until downloadFile or showError dismisses it.
        dialog.setCancelable(false);
        dialog.setContentView(R.layout.myprogressdialog);
        dialog.setTitle("Download Progress");

        TextView text = (TextView) dialog.findViewById(R.id.tv1);
        text.setText("Downloading file... " + imgn);
        cur_val = (TextView) dialog.findViewById(R.id.cur_pg_tv);
        cur_val.setText("Starting download...");
        dialog.show();

        pb = (ProgressBar) dialog.findViewById(R.id.progress_bar);
        pb.setProgress(0);
        pb.setProgressDrawable(activity.getResources()
                .getDrawable(R.drawable.green_progress));

    }


    /**
     * Runs on a worker thread. It fetches imgpathurl with GET and writes it to
     * DownloadImages/imgn1, posting progress to the UI thread. Any failure shows an error toast
     * and deletes a partly written file.
     */
    private void downloadFile(String imgpathurl,String imgn1) {
        File file = null;
        try {
            // The counters are reset so a new download does not start from the last one's totals.
            downloadedSize=0;
            totalSize=0;
            URL url = new URL(imgpathurl);
            HttpURLConnection urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setDoOutput(false);

            // connect
            urlConnection.connect();

            // set the path where we want to save the file
            File SDCardRoot = new File(Environment.getExternalStorageDirectory().toString() + "/RechForum/DownloadImages");
            // create a new file, to save the downloaded file
            File target = new File(SDCardRoot,imgn1);
            // The target's canonical path must lie inside the download folder. A name such as
            // "../x" resolves outside it and is rejected before any file is opened, so file stays
            // null and the catch deletes nothing.
            if (!target.getCanonicalPath().startsWith(SDCardRoot.getCanonicalPath() + File.separator)) {
                throw new IOException("Invalid file name: " + imgn1);
            }
            file = target;

            // FileOutputStream creates the file, or truncates an existing file of that name.
            FileOutputStream fileOutput = new FileOutputStream(file);

            // Stream used for reading the data from the internet
            InputStream inputStream = urlConnection.getInputStream();

            // this is the total size of the file which we are downloading
            totalSize = urlConnection.getContentLength();

            ((Activity) activity).runOnUiThread(new Runnable() {
                public void run() {
                    // totalSize is -1 when the server sends no Content-Length.
                    pb.setMax(totalSize);
                }
            });

            // create a buffer...
            byte[] buffer = new byte[1024];
            int bufferLength = 0;

            // read returns -1 at the end of the stream, which ends the loop.
            while ((bufferLength = inputStream.read(buffer)) > 0) {
                fileOutput.write(buffer, 0, bufferLength);
                // downloadedSize is updated here and read later by the posted runnable, which may
                // show a larger value than this chunk's.
                downloadedSize += bufferLength;
                // update the progressbar //
                ((Activity)activity).runOnUiThread(new Runnable() {
                    public void run() {
                        pb.setProgress(downloadedSize);
                        // Percentage of bytes so far; for example 51200 of 204800 gives 25.
                        float per = ((float)downloadedSize/totalSize) * 100;
                        cur_val.setText("Downloaded " + downloadedSize + "KB / " + totalSize + "KB (" + (int)per + "%)" );
                    }
                });
            }
            // close the output stream when complete //
            fileOutput.close();

            // The dialog is dismissed once the file is closed. In mode "M" the list is then
            // refreshed, so getView finds the saved file and shows it without the download icon.
            dialog.dismiss();

            ((Activity)activity).runOnUiThread(new Runnable() {
                public void run() {
                    if(adaptview.equalsIgnoreCase("M")){
                        GCMmessageActivity.adaptermsg.notifyDataSetChanged();
                    }
                }
            });

        }catch (final MalformedURLException e) {
            showError("Error : " + e);
            if(file != null && file.exists()){
                file.delete();
            }
            e.printStackTrace();
        }catch (final IOException e) {
            showError("Error : " + e);
            if(file != null && file.exists()){
                file.delete();
            }
            e.printStackTrace();
        } catch (final Exception e) {
            showError("Error : Please check your internet connection " + e);
            if(file != null && file.exists()){
                file.delete();
            }
            e.printStackTrace();
        }
    }
    /**
     * Posts to the UI thread to dismiss the progress dialog and show err in a long toast, so
     * dialog must already have been set by showProgress.
     */
    void showError(final String err){
        ((Activity) activity).runOnUiThread(new Runnable() {
            public void run() {
                dialog.dismiss();
                Toast.makeText(activity, err, Toast.LENGTH_LONG).show();
            }
        });
    }

}
