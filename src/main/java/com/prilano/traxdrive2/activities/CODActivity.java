/*
 * Collects cash-on-delivery payment details for one delivery: it builds COD invoice records from
 * the delivery's invoices, lists them grouped by dealer, captures encrypted receipt photos, and
 * links to a notes screen. Everything edited is held in the DeliveryContext taken from the
 * launching Intent, with the invoice list and decoded photos kept in parallel fields. onCreate
 * must run initializeIds before initializeData and the view model, because later steps use the
 * views and the delivery id. Leaving through Done (after validation), the back button or system
 * back writes the invoices and notes to the routes repository and returns the updated context.
 */
package com.prilano.traxdrive2.activities;

import android.Manifest;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.adapters.CODPhotoAdapter;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.delivery.DeliveryContext;
import com.prilano.traxdrive2.models.CodInvoiceData;
import com.prilano.traxdrive2.models.InvoiceData;
import com.prilano.traxdrive2.ui.cod.AddCODNotesActivity;
import com.prilano.traxdrive2.ui.cod.CODDealerListAdapter;
import com.prilano.traxdrive2.ui.cod.CodViewModel;
import com.prilano.traxdrive2.utilities.AlertUtils;
import com.prilano.traxdrive2.utilities.BitmapUtils;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.ExifUtil;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SimpleCrypt;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.text.NumberFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

import javax.crypto.NoSuchPaddingException;

/**
 * Acts as the CODInvoiceDelegate that the photo adapter and dealer list call back into, so their
 * edits land directly in codInvoices.
 */
public class CODActivity extends BaseActivity implements CommonInterfaces.CODInvoiceDelegate {

    private LinearLayout llBtnNotes, llBtnPhotos;
    private Button btnDone;
    private DeliveryContext deliveryContext;
    /**
     * Starts empty so the grouping and validation loops work when no invoice qualifies;
     * initializeData may replace it with the context's own list.
     */
    private List<CodInvoiceData> codInvoices = new ArrayList<>();
    private ListView lvCodDealers;

    private CODPhotoAdapter codPhotoAdapter;
    private CODDealerListAdapter codDealerListAdapter;
    /**
     * Kept index-aligned with deliveryContext.codImagePaths: the viewer's delete result removes
     * the same index from both lists.
     */
    private List<Bitmap> bitmaps;
    private RecyclerView rvCodImages;

    private CodViewModel codViewModel;

    private ActivityResultLauncher<String> requestCameraPerm;

    /**
     * Request code used to recognise the notes screen's result in onActivityResult.
     */
    public static final int COD_NOTES_REQUEST = 1889;

    /**
     * Ordered COD types; paidTypeSelected maps a spinner index k (k >= 1) to types.get(k - 1).
     */
    private List<String> types = Globals.getCODTypes();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Registered in onCreate because the Activity Result API requires registration before the
        // activity is started; a grant goes straight to the camera, a denial does nothing.
        requestCameraPerm = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
            if(isGranted)
                openBackCamera();
        });

        setContentView(R.layout.activity_cod);

        setHeader("Payment", "", "", true, true);

        // initialize data.
        initializeIds();
        // Must follow initializeIds, since setupCompletedButtons at its end reads the notes and
        // photos layouts.
        initializeData();
        // Created after initializeData because the factory needs deliveryContext.deliveryId.
        codViewModel =  new ViewModelProvider(this, new CodViewModel.CodViewModelFactory(getApplication(), deliveryContext.deliveryId)).get(CodViewModel.class);
        prepareRecyclerView();
    }

    private void initializeIds() {

        rvCodImages = findViewById(R.id.rvCodImages);
        lvCodDealers = findViewById(R.id.lvCodDealers);

        llBtnNotes = findViewById(R.id.btnLayoutNotes);
        llBtnPhotos = findViewById(R.id.btnLayoutPhotos);
        btnDone = findViewById(R.id.btnDone);
        // Listeners are attached only once the views are found; the photos and Done buttons route
        // through this activity's onClick.
        setListeners();
    }

    private void setListeners() {

        // set the layout manager first
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvCodImages.setLayoutManager(layoutManager);

        llBtnPhotos.setOnClickListener(this);

        llBtnNotes.setOnClickListener(view -> {
            // The current context goes to the notes screen, which sends back a whole replacement
            // context under the same key.
            intent = new Intent(CODActivity.this, AddCODNotesActivity.class);
            intent.putExtra("deliveryContext", deliveryContext);
            startActivityForResult(intent, COD_NOTES_REQUEST);
            overridePendingTransition(R.anim.enter, R.anim.exit);
        });


        btnDone.setOnClickListener(this);
    }

    private void initializeData(){

        Intent intent = getIntent();

        // Get route stops passed by the calling activity
        routeStops = intent.getParcelableArrayListExtra("routeStops");
        deliveryContext = intent.getParcelableExtra("deliveryContext");
        // A context returning from an earlier visit already carries codInvoices, so that same list
        // is reused and edits here also change it.
        if(deliveryContext.codInvoices != null){
            codInvoices = deliveryContext.codInvoices;
        }else {
            for (InvoiceData invoiceData : deliveryContext.invoices) {
                // Matches "COD" in any letter case, or any payment type containing upper-case
                // "CASH"; other invoices are skipped.
                if (invoiceData.paymentType.equalsIgnoreCase("COD") || invoiceData.paymentType.contains("CASH")) {
                    CodInvoiceData codInvoiceData = new CodInvoiceData();
                    codInvoiceData.shipTicketId = invoiceData.shipTicketId;
                    codInvoiceData.shipRouteId = shipRouteId;
                    codInvoiceData.invoiceNum = invoiceData.invoiceNum;
                    codInvoiceData.dealerName = invoiceData.dealerName;
                    // The display string uses the device locale's currency format, e.g. 25.5
                    // becomes "$25.50" in a US locale.
                    codInvoiceData.paidTotalString = NumberFormat.getCurrencyInstance().format(invoiceData.totalPrice);
                    codInvoiceData.totalPaid = invoiceData.totalPrice;
                    // Defaults each new record to the second COD type, so a fresh invoice passes
                    // confirmDelivery without a selection.
                    codInvoiceData.paidType = Globals.getCODTypes().get(1);
                    codInvoices.add(codInvoiceData);
                }
            }
        }
        setupCompletedButtons();
    }

    private void prepareRecyclerView() {

        bitmaps = new ArrayList<>();

        // Reloads photos saved on a previous visit; each path is decoded as AES-encrypted within
        // an 800 by 600 bound, keeping bitmaps aligned with the paths.
        if(deliveryContext.codImagePaths != null) {
            for (String filePath : deliveryContext.codImagePaths) {
                File imgFile = new File(filePath);
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromStream(this, imgFile.getAbsolutePath(), Enums.ImageEncryptionType.AES, 800, 600);
                bitmaps.add(bitmap);
            }
        }

        // set the adapter
        codPhotoAdapter = new CODPhotoAdapter(this,bitmaps,this);

        // set the layout manager first
        RecyclerView.LayoutManager layoutManager = new LinearLayoutManager(this, LinearLayoutManager.HORIZONTAL, false);
        rvCodImages.setLayoutManager(layoutManager);
        rvCodImages.setItemAnimator(new DefaultItemAnimator());
        rvCodImages.setAdapter(codPhotoAdapter);
        // Invisible rather than gone, so the strip keeps its layout space while empty.
        rvCodImages.setVisibility(bitmaps.size() == 0 ? View.INVISIBLE : View.VISIBLE);


        codDealerListAdapter = new CODDealerListAdapter(this, codInvoiceByDealer(codInvoices));
        lvCodDealers.setAdapter(codDealerListAdapter);
        
    }

    /**
     * Groups invoices by dealerName into a TreeMap, so dealers come out in natural string order;
     * dealerName must not be null, as TreeMap's natural ordering rejects null keys. Example:
     * invoices A (Zeta), B (Acme), C (Zeta) give [Acme: B] then [Zeta: A, C], keeping the input
     * order within each dealer.
     */
    public List<CODDealerListAdapter.CodInvoiceByDealer> codInvoiceByDealer(List<CodInvoiceData> codInvoiceData) {
        Map<String, List<CodInvoiceData>> codMap = new TreeMap<>();

        String dealer;
        List<CodInvoiceData> tempList;

        for (CodInvoiceData data : codInvoiceData) {

            dealer = data.dealerName;
            tempList = codMap.get(dealer);

            if (tempList == null) {
                tempList = new ArrayList<>();
            }
            tempList.add(data);
            codMap.put(dealer, tempList);
        }

        List<CODDealerListAdapter.CodInvoiceByDealer> codInvoiceByDealer = new ArrayList<>();

        for (Map.Entry<String, List<CodInvoiceData>> entry : codMap.entrySet()) {
            CODDealerListAdapter.CodInvoiceByDealer invoiceByDealer = new CODDealerListAdapter.CodInvoiceByDealer(entry.getKey(), entry.getValue());
            codInvoiceByDealer.add(invoiceByDealer);
            // The group's payment type is copied from its first invoice only; when that is null
            // the group's paidType is left unchanged.
            String paidType = entry.getValue().get(0).paidType;
            if(paidType != null)
                invoiceByDealer.paidType = paidType;
        }

        return codInvoiceByDealer;
    }


    @Override
    public void onClick(View view) {

        switch (view.getId()){
            case R.id.btn_back:
                // Saves without validation, so partly entered payments are kept while codCompleted
                // stays unchanged.
                saveCODDeliveryData();
                returnActivity();
                break;

            case R.id.btnLayoutPhotos:
                // With permission the camera opens at once; if Android advises showing a
                // rationale, a dialog explains first and Ok launches the request; otherwise the
                // request is launched directly.
                if(checkCameraPermission())
                    openBackCamera();
                else if(ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)){
                    AlertUtils.withTwoButtons(this,
                            "Camera Access",
                            "Allow TraxDrive to access your camera to take pictures",
                            new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialogInterface, int i) {
                                    requestCameraPerm.launch(Manifest.permission.CAMERA);
                                }
                            },
                            "Ok",
                            null,
                            "Cancel");
                }else{
                    requestCameraPerm.launch(Manifest.permission.CAMERA);
                }
                break;

            case R.id.btnDone:
                // Stays on this screen when validation fails; confirmDelivery has already shown
                // the warning.
                if(confirmDelivery()){
                    returnActivity();
                }
                break;
        }

        // The base class still sees every click, including those handled above.
        super.onClick(view);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // A cancelled capture skips this block, yet the photo strip is still shown and the adapter
        // refreshed below.
        if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {

            Bitmap bitmap;
            File imgFile = new File(pictureImagePath);
            if (imgFile.exists()) {
                // Decoded within a 400 by 400 bound, then rotated using the file's EXIF data so it
                // shows upright.
                bitmap = BitmapUtils.decodeSampledBitmapFromResource(imgFile.getAbsolutePath(), 400, 400);
                bitmap = ExifUtil.rotateBitmap(imgFile.getAbsolutePath(), bitmap);

                // save bitmaps to file after compression
                OutputStream outputStream = null;

                // Stored in the app's private directory named by the external_dir string resource,
                // under a name built from shipRouteId.
                File dirImageStore = new ContextWrapper(getApplicationContext()).getDir(getResources().getString(R.string.external_dir), Context.MODE_PRIVATE);
                String imageName = Globals.createImageName(shipRouteId);
                File finalFile = new File(dirImageStore, imageName);
                try {
                    outputStream = new FileOutputStream(finalFile.getPath());
                    bitmap.compress(Bitmap.CompressFormat.PNG, 75, outputStream);
                    outputStream.flush();
                    outputStream.close();

                    BufferedInputStream bis = null;
                    BufferedOutputStream bos = null;
                    try {
                        // The PNG is read back and encrypted into a sibling file with "final"
                        // appended, which is then renamed onto the original name, so the stored
                        // path points to encrypted data.
                        bis = new BufferedInputStream(new FileInputStream(finalFile.getPath()), 100000);
                        bos = new BufferedOutputStream(new FileOutputStream(finalFile.getPath() + "final"), 100000);
                        SimpleCrypt.encrypt(bis, bos);
                        File encryptedFile = new File(finalFile.getPath() + "final");
                        encryptedFile.renameTo(finalFile);
                    } finally {
                        if (bos != null) {
                            bos.close();
                        }

                        if (bis != null) {
                            bis.close();
                        }
                    }
                    // The bitmap and its path are added together so the two lists stay
                    // index-aligned.
                    bitmaps.add(bitmap);
                    if (deliveryContext.codImagePaths == null) {
                        deliveryContext.codImagePaths = new ArrayList<>();
                    }
                    deliveryContext.codImagePaths.add(finalFile.getPath());
                    // Only the encrypted copy is kept.
                    imgFile.delete();
                } catch (IOException | NoSuchPaddingException | NoSuchAlgorithmException | InvalidKeyException e) {
                    // Any write or encryption failure only logs; the bitmap and path are not added
                    // and the camera's original file is kept.
                    e.printStackTrace();
                } finally {
                    if (outputStream != null) {
                        try {
                            outputStream.close();
                        } catch (IOException e) {
                            e.printStackTrace();
                        }
                    }
                }
            }
            rvCodImages.setVisibility(View.VISIBLE);
            codPhotoAdapter.notifyDataSetChanged();
            setupCompletedButtons();
        } else if (requestCode == ImageViewerActivity.IMAGE_VIEWER_REQUEST) {
            // The viewer's result carries an "action" extra; only "delete" changes anything, using
            // the returned position.
            String action = data.getStringExtra("action");
            if(action != null && action.equals("delete")) {
                int index = data.getIntExtra("position", -1);
                // The path and its bitmap are removed at the same index; file deletion errors are
                // only logged so the lists still shrink.
                String filePath = deliveryContext.codImagePaths.remove(index);
                try{Globals.deleteFile(filePath);}catch (Exception e){
                    e.printStackTrace();
                }
                bitmaps.remove(index);
                codPhotoAdapter.notifyDataSetChanged();
            }
        }
        else if(requestCode == COD_NOTES_REQUEST){
            // The whole context is replaced by the notes screen's copy and passed to the view
            // model; codInvoices is a separate field, so saveCODDeliveryData still writes the
            // edited invoices into the new context.
            deliveryContext = data.getParcelableExtra("deliveryContext");
            codViewModel.setDeliveryContext(deliveryContext);
        }
        // Runs after every result so the check marks follow added or deleted photos and changed
        // notes.
        setupCompletedButtons();
    }

    private void setupCompletedButtons() {
        // Shows a tab and a check mark beside each button once notes or at least one photo exist,
        // and clears it otherwise.
        TextView toNotes = llBtnNotes.findViewById(R.id.secondTextViewNotes);
        if(deliveryContext.codNotes == null || deliveryContext.codNotes.isEmpty())
            toNotes.setText("");
        else
            toNotes.setText("\t\u2713");

        TextView toPhoto = llBtnPhotos.findViewById(R.id.secondTextViewPhotos);
        if(deliveryContext.codImagePaths == null || deliveryContext.codImagePaths.isEmpty())
            toPhoto.setText("");
        else
            toPhoto.setText("\t\u2713");
    }


    /**
     * True only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted; either one missing sends
     * the photos button into the request flow.
     */
    public boolean checkCameraPermission() {
        if(ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
                ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED)
            return true;
        return false;
    }

    private static final int CAMERA_REQUEST = 1888;

    /**
     * Set by openBackCamera so onActivityResult can find the file the camera wrote.
     */
    private String pictureImagePath = "";

    /**
     * open the device back camera
     */
    private void openBackCamera(){
        try{

            // The file is named by the capture time in yyyyMMdd_HHmmss form and placed in the
            // app's external files directory.
            String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
            String imageFileName = timeStamp + ".jpg";
            pictureImagePath = getExternalFilesDir(null).getAbsolutePath() + "/" + imageFileName;
            File file = new File(pictureImagePath);

            // FileProvider only returns a URI when a provider with the authority package name plus
            // ".provider" is declared and covers this directory; any exception here falls through
            // to the settings dialog.
            Uri uriPhoto = FileProvider.getUriForFile(CODActivity.this, this.getApplicationContext().getPackageName() + ".provider", file);

            Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
            // Sets the read-grant flag on the intent that hands the camera the output URI.
            cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
            cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, uriPhoto);

            startActivityForResult(cameraIntent, CAMERA_REQUEST);
        }catch(Exception e){
            AlertUtils.withTwoButtons(this,
                    "Warning",
                    "Failed to open device camera. Please enable the camera permission from settings.",
                    (dialogInterface, i) -> Globals.gotoSettings(getApplicationContext()),
                    "Settings",
                    null,
                    "Cancel");
        }
    }


    private boolean confirmDelivery() {
        // Disabled to block repeat taps while validating; re-enabled only on the error path, since
        // success leaves the screen.
        btnTopRight.setEnabled(false);

        List<String> noPayments = new ArrayList<>();
        boolean error = false;
        for(CodInvoiceData codInvoiceData : codInvoices){
            // Rounded to the nearest cent, e.g. 19.99 gives 1999 cents.
            codInvoiceData.paidCents = (int) Math.round(codInvoiceData.totalPaid * 100);
            // Every invoice lacking a paid type is collected so one message can list them all.
            if(codInvoiceData.paidType == null) {
                noPayments.add(codInvoiceData.invoiceNum);
                error = true;
            }
        }

        if(error){
            // The wording adapts to the count, e.g. one invoice gives "for invoice 1001." and two
            // give "for invoices 1001, 1002.".
            showToast("Cod payment info is required for invoice" + (noPayments.size() == 1 ? " " : "s ") + TextUtils.join(", ", noPayments) + ". Please select a COD Type and enter the total received amount if different than the invoiced amount." , Enums.ToastType.WARNING);
            btnTopRight.setEnabled(true);
            return false;
        }

        // Set only after validation passes, so the saved record marks COD as finished.
        deliveryContext.codCompleted = true;
        saveCODDeliveryData();

        return true;
    }

    private void saveCODDeliveryData() {
        // Copies the working list into the context before persisting, so the repository and the
        // returned context both get the current invoices.
        deliveryContext.setCodInvoices(codInvoices);
        RoutesRepository repository = new RoutesRepository(AppDatabase.getDatabase(getApplicationContext()));
        repository.insertCodInvoices(deliveryContext.deliveryId, deliveryContext.codInvoices, deliveryContext.codNotes);
    }

    @Override
    public void paidTypeSelected(int position, int selectedIndex) {
        // index 0 means no type selected
        if(selectedIndex != 0){
            // Example: selectedIndex 2 stores types.get(1); selectedIndex 0 clears the type so
            // confirmDelivery reports the invoice.
            codInvoices.get(position).paidType = types.get(selectedIndex - 1);
        }else{
            codInvoices.get(position).paidType = null;
        }
    }

    @Override
    public void updateInvoiceTotalPrice(int position, String totalPrice) {
        // Stores only the text the user typed; totalPaid, which validation converts to cents, is
        // set by the ticket-id overload.
        codInvoices.get(position).paidTotalString = totalPrice;
    }

    @Override
    public void updateInvoiceTotalPrice(int ticketId, double totalPrice) {
        // Updates the first invoice whose shipTicketId matches; when none matches nothing changes.
        for(CodInvoiceData data : codInvoices){
            if(data.shipTicketId == ticketId){
                data.totalPaid = totalPrice;
                break;
            }
        }
    }

    @Override
    public void onRecycleViewItemClick(int position) {

        // Sends the path, its position and the AES type id; the viewer returns the position with a
        // delete action so onActivityResult can remove that index.
        Intent intent = new Intent(this, ImageViewerActivity.class);
        intent.putExtra("imagePath", deliveryContext.codImagePaths.get(position));
        intent.putExtra("position", position);
        intent.putExtra("encryption", Enums.ImageEncryptionType.AES.id);
        startActivityForResult(intent, ImageViewerActivity.IMAGE_VIEWER_REQUEST);
    }

    private void returnActivity(){
        Intent intent = new Intent();
        intent.putExtra("deliveryContext", deliveryContext);
        // Returns result code 4 with the possibly replaced context for the caller to pick up.
        setResult(4,intent);
        dismissActivity();
    }

    @Override
    public void onBackPressed() {
        // Behaves like the header back button: saves unvalidated data, then returns the context.
        saveCODDeliveryData();
        returnActivity();
    }
}
