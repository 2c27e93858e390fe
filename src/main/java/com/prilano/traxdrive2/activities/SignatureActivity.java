/*
 * Captures a delivery recipient's printed name and drawn signature, then hands the result back to
 * the calling screen. Callers launch it through the static startActivity, which packs invoices,
 * stops and a DeliveryContext into the intent. onCreate reads that context back and restores any
 * earlier name and signature image from it. Every save goes through saveSignatureData, which
 * either enforces the name and drawing checks or stores whatever is present. The image is written
 * to a private app directory, and the signer's name is recorded in the routes database once
 * everything is complete. returnActivity sends the updated DeliveryContext back as the result.
 */
package com.prilano.traxdrive2.activities;

import android.app.Activity;
import android.content.Context;
import android.content.ContextWrapper;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.delivery.DeliveryContext;
import com.prilano.traxdrive2.models.InvoiceData;
import com.prilano.traxdrive2.models.RouteStopData;
import com.prilano.traxdrive2.utilities.Animations;
import com.prilano.traxdrive2.utilities.CommonUtils;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.Signature;

import java.io.File;
import java.util.ArrayList;

public class SignatureActivity extends BaseActivity {

    /**
     * returnActivity sends this back as the result code.
     */
    public static final int SIGNATURE_REQUEST = 2;

    private EditText etName;
    /**
     * Drawing canvas. setupSignature replaces it with a fresh instance each time it runs.
     */
    private Signature signature;
    private LinearLayout llSignature;
    /**
     * Read from the launching intent and changed in place; this same object is returned to the
     * caller.
     */
    private DeliveryContext deliveryContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_signature);
        // Must run before tvTitle and imgBack are used below, because it calls initialize, which
        // looks those views up.
        setToolBar();
        tvTitle.setText("Delivery Signature");
        initializeIds();
        // Has to come before setupSignature, which reads deliveryContext.
        initializeMembers();
        imgBack.setVisibility(View.VISIBLE);
        setupSignature();
    }

    @Override
    protected void setToolBar() {

        toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        initialize();

        if (CommonUtils.getUserData(this) != null) {
            tvName.setText(Globals.getHeaderNameInitials(CommonUtils.getUserData(this).fullname));
        }
    }

    /**
     * The argument allInvoices is stored under the extra key "shopInvoices", and shopInvoices
     * under "selectedInvoices"; anything reading this intent must use those keys.
     */
    public static void startActivity(Activity caller, ArrayList<InvoiceData> allInvoices, ArrayList<RouteStopData> routeStops, ArrayList<InvoiceData> shopInvoices, DeliveryContext frozenContext, int requestCode) {
        Intent intent = new Intent(caller, SignatureActivity.class);
        intent.putParcelableArrayListExtra("shopInvoices", allInvoices);
        intent.putParcelableArrayListExtra("routeStops", routeStops);
        intent.putExtra("selectedInvoices", shopInvoices);
        intent.putExtra("deliveryContext", frozenContext);
        // The requestCode is the caller's own. The result comes back with SIGNATURE_REQUEST as its
        // result code.
        caller.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void initialize() {

        tvTitle = findViewById(R.id.tvTitle);
        tvName = findViewById(R.id.tvName);
        tvMessage = findViewById(R.id.tvMessage);
        btnClose = findViewById(R.id.btnClose);
        btnBack = findViewById(R.id.btn_back);
        rlError = findViewById(R.id.rlError);
        imgBack = findViewById(R.id.imgBack);
        rlChat = findViewById(R.id.chatRL);
        ImageView ivBtnPrimary = findViewById(R.id.ivBtnPrimary);
        ImageView ivBtnSecondary = findViewById(R.id.ivBtnSecondary);

        tvMessage.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivBtnPrimary.setOnClickListener(this);
        ivBtnSecondary.setOnClickListener(this);
    }

    private void initializeIds() {

        etName = findViewById(R.id.et_name);

        llSignature = findViewById(R.id.lay_signature);

        etName.setFilters(
                Globals.setMaxLimit(Enums.CharacterCount.NAME));

        // Any editor action on the name field, such as Done on the keyboard, saves with full
        // validation and closes the screen only if that succeeds. Returning true consumes the
        // action.
        etName.setOnEditorActionListener((v, actionId, event) -> {
            if (saveSignatureData(true)) {
                returnActivity();
            }
            return true;
        });

        getWindow().setSoftInputMode(
                WindowManager.LayoutParams.SOFT_INPUT_STATE_VISIBLE);
    }

    private void initializeMembers() {
        intent = getIntent();
        deliveryContext = intent.getParcelableExtra("deliveryContext");
    }

    private void setupSignature() {
        signature = new Signature(getApplicationContext(), null, llSignature);
        signature.setBackgroundColor(Color.WHITE);

        // Restores the earlier name and signature image when the screen is reopened with a context
        // that already holds them.
        DeliveryContext.SignatureData signatureData = deliveryContext.signatureData;

        if (deliveryContext.signatureData != null) {
            if (signatureData.name != null) {
                etName.setText(signatureData.name);
            }

            if (signatureData.path != null) {
                // Marked as edited so a restored signature passes the drawing check without being
                // drawn again.
                signature.setEdited(true);

                final File imgFile = new File(signatureData.path);

                final BitmapFactory.Options options = new BitmapFactory.Options();
                options.inMutable = true;

                final Bitmap bitmap = BitmapFactory.decodeFile(imgFile.getAbsolutePath(), options);
                final ImageView imageView = new ImageView(this);

                imageView.setImageBitmap(bitmap);
                // The saved image is added before the new canvas, so both sit in llSignature until
                // clearData removes them.
                llSignature.addView(imageView);
            }
        }

        llSignature.addView(signature, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
    }

    @Override
    public void onClick(View view) {
        int id = view.getId();
        if (id == R.id.ivBtnSecondary) {
            clearData();
        } else if (id == R.id.ivBtnPrimary) {
            if (saveSignatureData(true)) {
                returnActivity();
            }
        } else if (id == R.id.btn_back) {
            if (saveSignatureData(deliveryContext.signatureCompleted)) {
                returnActivity();
            }
        } else if (id == R.id.tvMessage) {
            Animations.fadeInOut(rlError, false);
        } else if (id == R.id.homeBtn) {
            homeTabAction();
        } else if (id == R.id.chatBtn) {
            chatTabAction();
        } else if (id == R.id.breakBtn) {
            startBreakTabAction();
        }
    }

    private void clearData() {
        // Clearing the path, removing all views and rebuilding leaves a fresh empty canvas. The
        // name field is not cleared.
        signature.clear();

        if (deliveryContext.signatureData != null) {
            deliveryContext.signatureData.path = null;
        }

        llSignature.removeAllViews();
        setupSignature();
    }

    /**
     * With enableValidation true, the first failing check shows a warning and returns false, and
     * nothing is saved. With it false, failures only mark the data incomplete, and the method
     * still saves and returns true. For example, an empty name with a drawn signature stores the
     * image and the empty name, but does not set signatureCompleted or write to the database.
     */
    private boolean saveSignatureData(boolean enableValidation) {
        boolean complete = true;

        String name = etName.getText().toString();

        if (TextUtils.isEmpty(name)) {
            complete = false;
            if (enableValidation) {
                showToast("Signature name is required.", Enums.ToastType.WARNING);
                return false;
            }
        }

        if (name.length() > Enums.CharacterCount.NAME.getCharacterCount()) {
            complete = false;
            if (enableValidation) {
                showToast("Signature name cannot be greater than " + Enums.CharacterCount.NAME.getCharacterCount() + " characters.", Enums.ToastType.WARNING);
                return false;
            }
        }

        if (!signature.isEdited()) {
            complete = false;
            if (enableValidation) {
                showToast("You must provide a signature", Enums.ToastType.WARNING);
                return false;
            }
        }

        // A new SignatureData replaces the old one on every save. Its path is set only when the
        // canvas counts as edited.
        DeliveryContext.SignatureData signatureData = DeliveryContext.SignatureData.create()
                .setName(name);

        if (signature.isEdited()) {
            // generate a file path for the signature-image
            final String fileName = Globals.createImageName(shipRouteId);
            CommonUtils.prepareDirectory(this);
            final ContextWrapper cw = new ContextWrapper(getApplicationContext());
            final File dirImages = cw.getDir(getResources().getString(R.string.external_dir),
                    Context.MODE_PRIVATE);
            final File imageFile = new File(dirImages, fileName);

            signature.setDrawingCacheEnabled(true);
            signature.save(llSignature, imageFile.getPath());

            // Records where the image was written, so setupSignature can decode it on a later
            // visit.
            signatureData.setPath(imageFile.getPath());
        }

        deliveryContext.setSignatureData(signatureData);

        if (complete) {
            // This method only ever sets the flag, and only to true. Once it is set, leaving the
            // screen requires full validation.
            deliveryContext.setSignatureCompleted(true);

            AppDatabase db = AppDatabase.getDatabase(getApplicationContext());
            RoutesRepository repository = new RoutesRepository(db);

            // Records the signer's name against the delivery id in the routes database.
            repository.insertSignedBy(deliveryContext.deliveryId, deliveryContext.signatureData.name);
        }

        // Reached on every path that gets past validation, including partial saves when validation
        // is off.
        return true;
    }

    @Override
    public void handleErrorResponse(String errorMsg) {
        super.handleErrorResponse(errorMsg);
        // Closes any progress dialog after the base class has handled the message.
        dismissDialog();
    }

    @Override
    public void onBackPressed() {
        // An unfinished signature can be left freely. A previously completed one must still pass
        // validation before the screen closes.
        if (saveSignatureData(deliveryContext.signatureCompleted)) {
            returnActivity();
        }
    }

    private void returnActivity() {
        Intent intent = new Intent();
        intent.putExtra("deliveryContext", deliveryContext);
        // The caller receives SIGNATURE_REQUEST as the result code and the updated DeliveryContext
        // under "deliveryContext".
        setResult(SIGNATURE_REQUEST, intent);
        dismissActivity();
    }
}
