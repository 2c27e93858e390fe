/*
 * Shows one route stop with its invoices, COD totals, part, label and return counts, status and
 * map pin, and drives the delivery workflow for it. The view model supplies the stop as LiveData.
 * When the view model holds no DeliveryContext yet, one is built from delivery settings and every
 * invoice on the stop, and each emission then re-renders the views. Buttons for COD, signature,
 * scan, photos and notes launch child activities. Their results come back through onActivityResult
 * with an updated context that is stored on the view model before the button lists are rebuilt.
 * Done checks each required step before asking the view model to deliver and returning to the
 * routes screen, while backing out of an unfinished stop deletes captured images and removes the
 * pending delivery.
 */
package com.prilano.traxdrive2.ui.stopdetail;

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
import android.os.SystemClock;
import android.provider.MediaStore;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.activity.result.ActivityResultLauncher;
import androidx.activity.result.contract.ActivityResultContracts;
import androidx.core.app.ActivityCompat;
import androidx.core.content.FileProvider;
import androidx.lifecycle.ViewModelProvider;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.MapsInitializer;
import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.MarkerOptions;
import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.activities.AddNotesActivity;
import com.prilano.traxdrive2.activities.AddReturnActivity;
import com.prilano.traxdrive2.activities.CODActivity;
import com.prilano.traxdrive2.activities.ImageViewerActivity;
import com.prilano.traxdrive2.activities.MarkUndeliveredActivity;
import com.prilano.traxdrive2.activities.SignatureActivity;
import com.prilano.traxdrive2.adapters.DeliveryButtonsAdapter;
import com.prilano.traxdrive2.adapters.DeliveryPhotoAdapter;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.database.entities.Invoice;
import com.prilano.traxdrive2.database.entities.InvoiceWithParts;
import com.prilano.traxdrive2.database.entities.PrintLabel;
import com.prilano.traxdrive2.database.entities.StopWithInvoices;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.delivery.DeliveryContext;
import com.prilano.traxdrive2.delivery.DeliveryHandler;
import com.prilano.traxdrive2.geofence.StopGeofenceManager;
import com.prilano.traxdrive2.models.DeliverySettings;
import com.prilano.traxdrive2.models.InvoiceData;
import com.prilano.traxdrive2.models.RouteStopData;
import com.prilano.traxdrive2.ui.labelScanner.LabelScannerActivity;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.utilities.AlertUtils;
import com.prilano.traxdrive2.utilities.BitmapUtils;
import com.prilano.traxdrive2.utilities.CommonInterfaces;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.ExifUtil;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SharedManager;
import com.prilano.traxdrive2.utilities.StandardPopUp;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Receives photo-list taps through onRecycleViewItemClick and delivery-button taps through
 * onButtonClick, so the adapters call back into this activity rather than owning any navigation.
 */
public class StopDetailActivity extends BaseActivity implements CommonInterfaces.RecyclerViewClickListener, DeliveryButtonsAdapter.DeliveryButtonsClickListener {
    /**
     * These three lists are handed unchanged to SignatureActivity.startActivity when the signature
     * button is pressed.
     */
    private final ArrayList<RouteStopData> routeStops = new ArrayList<>();
    private final ArrayList<InvoiceData> shopInvoices = new ArrayList<>();
    private final ArrayList<InvoiceData> selectedShopInvoices = new ArrayList<>();
    /**
     * True when the stop is already delivered or the view model reports it as not deliverable. It
     * hides the options menu, is passed to the invoice and COD adapters, and makes doOnBackPressed
     * skip deleting images and removing the delivery.
     */
    private boolean completed;

	/**
	 * True only when the stop is not delivered, is deliverable and the route is started. It
	 * controls whether the button lists and Done are visible and whether menu actions do anything.
	 */
	private boolean canDeliver;
    /**
     * Working copy of the view model's context. Results from child activities replace it, and each
     * replacement is pushed back with setDeliveryContext so the two refer to the same state.
     */
    private DeliveryContext deliveryContext;
    public StopDetailViewModel stopDetailViewModel;
	private final static int CAMERA_REQUEST = 1889;
    private TextView tvStatusMsg;
	/**
	 * Full-size camera output path. openBackCamera sets it before launching the camera, and the
	 * CAMERA_REQUEST branch of onActivityResult reads it back to find the shot.
	 */
	private String pictureImagePath = "";
	/**
	 * The launcher is registered at the start of onCreate because activity result launchers must
	 * be registered before the activity reaches the started state.
	 */
	private ActivityResultLauncher<String> requestCameraPerm;
    private Button btnDone;
    private RecyclerView rvImages;
	private DeliveryPhotoAdapter deliveryPhotoAdapter;
	/**
	 * Kept index-aligned with deliveryContext.deliveryImagePaths: entry i is decoded from path i.
	 * Every add or remove must therefore touch both lists at the same index.
	 */
	private List<Bitmap> bitmaps;
	private RecyclerView rvButtonsRequired;
    private RecyclerView rvButtonsOptional;
	private DeliveryButtonsAdapter requiredDeliveryButtonsAdapter;
	private DeliveryButtonsAdapter optionalDeliveryButtonsAdapter;
    /**
     * Rebuilt by setupRequiredAndOptionalButtons; onButtonClick looks buttons up in these lists by
     * the position the adapter reports.
     */
    private List<DeliveryButtonsAdapter.DeliveryButton> buttonsRequired;
    private List<DeliveryButtonsAdapter.DeliveryButton> buttonsOptional;
	private RecyclerView rvCodSummary;
	private RecyclerView rvInvoices;
	private InvoicesAdapter invoicesAdapter;
	private CodSummaryAdapter codSummaryAdapter;
	private TextView tvLabels, tvReturnParts;
    /**
     * Request codes must stay distinct from each other, from CAMERA_REQUEST, and from
     * SignatureActivity.SIGNATURE_REQUEST.
     */
    public static final int NOTES_REQUEST = 3;
    public static final int COD_REQUEST = 4;
    public static final int IMAGE_VIEWER_REQUEST = 5;
    public static final int MARK_UNDELIVERED = 6;
    public static final int SCAN_LABEL_REQUEST = 7;
    private ImageView navIcon;
    private CustomMapView mapView;
	private TextView tvStopName;
	private TextView tvAddress;

    /**
     * SystemClock.elapsedRealtime of the last accepted Done tap; zero lets the first tap through.
     */
    private long lastClickTimeBtnDone = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
	    requestCameraPerm = registerForActivityResult(new ActivityResultContracts.RequestPermission(), isGranted -> {
		    if (isGranted) {
			    openBackCamera();
		    }
	    });
        setContentView(R.layout.activity_stop_detail);
        setToolBar();

        Intent intent = getIntent();
        // With no extra the id defaults to 0, which the stop observer then reports to Crashlytics
        // when no stop is found.
        int stopId = intent.getIntExtra("stopId", 0);
        boolean routeStarted = intent.getBooleanExtra("routeStarted", false);
        rvInvoices = findViewById(R.id.rvInvoices);
		tvStopName = findViewById(R.id.tvStopName);
		tvAddress = findViewById(R.id.tvAddress);
		tvStatusMsg = findViewById(R.id.tvStatusMsg);
        btnDone = findViewById(R.id.btnDone);
		rvCodSummary = findViewById(R.id.rvCodSummary);

	    // View lookups must come first, because prepareRecyclerView and the stop observer use
	    // these fields.
	    initializeIds();
        initMapView(savedInstanceState);

		StopDetailViewModel.StopDetailViewModelFactory stopDetailViewModelFactory =  new StopDetailViewModel.StopDetailViewModelFactory(getApplication(), stopId, routeStarted);
		stopDetailViewModel = new ViewModelProvider(this, stopDetailViewModelFactory).get(StopDetailViewModel.class);

	    // Runs after the view model exists because the invoice adapter is constructed with
	    // stopDetailViewModel.getStopId().
	    prepareRecyclerView();
        
        // Routed through onBackPressed so the back button also gets the cancel-delivery prompt.
        btnBack.setOnClickListener(view -> {
            onBackPressed();
        });
        
        stopDetailViewModel.getStop().observe(this, stopWithInvoices -> {
        	// A context already stored on the view model is reused, so steps completed earlier are
        	// not lost when the stop re-emits or the activity is recreated while the ViewModel
        	// survives.
        	deliveryContext = stopDetailViewModel.getDeliveryContext();
            if (deliveryContext == null) {
				if (stopWithInvoices == null) {
					// The stop could not be loaded: the crash is recorded and nothing is rendered,
					// leaving deliveryContext null.
					FirebaseCrashlytics.getInstance().recordException(new Exception("Cannot find stop for id: " + stopId));
					return;
				}

                // The three settings are read from Globals in the order signature, photos, scan
                // label.
                DeliverySettings deliverySettings = new DeliverySettings(Globals.getDeliverySettingTdSignature(StopDetailActivity.this), Globals.getDeliverySettingTdPhotos(StopDetailActivity.this), Globals.getDeliverySettingTdScanLabel(StopDetailActivity.this));
                deliveryContext = DeliveryContext.newContext(deliverySettings)
                        .setDeliveryId(stopWithInvoices.stop.stopId)
                        .setRouteId(stopWithInvoices.stop.routeId);
                // Every invoice on the stop starts selected for delivery; onInvoiceCheckChanged
                // later removes or re-adds individual ones.
                List<InvoiceData> invoices = new ArrayList<>();
                for (InvoiceWithParts invoiceWithParts : stopWithInvoices.invoices) {
                    invoices.add(InvoiceData.createInvoiceDataFromInvoiceEntity(invoiceWithParts.invoice));
                }
                deliveryContext.setInvoices(invoices);
                stopDetailViewModel.setDeliveryContext(deliveryContext);
            }
            if (stopWithInvoices != null) {
				completed = (stopWithInvoices.stop.delivered || !stopDetailViewModel.isStopDeliverable(this, stopWithInvoices.stop));
	            String address = stopWithInvoices.stop.address + ", " + stopWithInvoices.stop.city;
				tvAddress.setText(address);
				navIcon.setOnClickListener(view -> Globals.navigateStop(this, stopWithInvoices.stop));

                // COD rows are keyed by "COD — " plus the dealer name, so COD invoices from one
                // dealer merge into a single row. For example, totals of 12.25 and 3.125 become
                // one row of 15.375, shown as $15.38.
                Map<String, PaymentRow> paymentRowMap = new HashMap<>();
                List<CodSummaryAdapter.CodSummary> codSummaries = new ArrayList<>();
				int partCount = 0, labelCount = 0, returnPartCount = 0;
                for (InvoiceWithParts invoiceWithParts : stopWithInvoices.invoices) {
                    String paymentType = invoiceWithParts.invoice.paymentType;
					// COD match rule: "COD" in any letter case, or a type containing upper-case
					// "CASH". So "cod" matches but "Cash" does not. containsCODPaymentType applies
					// the same test to the selected invoices.
					if (paymentType.equalsIgnoreCase("COD") || paymentType.contains("CASH")) {
                        String desc = "COD — " + invoiceWithParts.invoice.dealerName;
                        PaymentRow paymentRow = paymentRowMap.get(desc);
                        if (paymentRow == null) {
                            paymentRow = new PaymentRow(desc, invoiceWithParts.invoice.totalPieces, new BigDecimal(invoiceWithParts.invoice.totalPrice));
                        } else {
                            paymentRow.pieces += invoiceWithParts.invoice.totalPieces;
                            paymentRow.totalPrice = paymentRow.totalPrice.add(new BigDecimal(invoiceWithParts.invoice.totalPrice));
                        }
                        // Required for a newly created row. For an existing row it stores the same
                        // object again.
                        paymentRowMap.put(desc, paymentRow);
                    }
					// Sums qty over the invoice's parts, ignoring quantities of zero or less. For
					// example, parts with qty 3, 0, -1 and 2 give 5.
					int totalParts = invoiceWithParts.parts.stream().filter(partWithPartDiscrepancies -> partWithPartDiscrepancies.part.qty > 0)
						.reduce(0, (sum, partWithPartDiscrepancies)-> sum + partWithPartDiscrepancies.part.qty, Integer::sum);
					partCount += totalParts;
					// labelCount may be null, and such invoices add nothing to the label total.
					if (invoiceWithParts.invoice.labelCount != null)
						labelCount += invoiceWithParts.invoice.labelCount;
					// All of an invoice's part quantity counts as returns when its returnId is
					// non-zero.
					if (invoiceWithParts.invoice.returnId != 0)
						returnPartCount += totalParts;
                }
                for (Map.Entry<String, PaymentRow> entry : paymentRowMap.entrySet()) {
                    // Rounded half-up to two places and prefixed with a dollar sign, so 15.375
                    // becomes "$15.38".
                    String amount = "$" + entry.getValue().totalPrice.setScale(2, RoundingMode.HALF_UP).toString();
                    CodSummaryAdapter.CodSummary codSummary = new CodSummaryAdapter.CodSummary();
                    codSummary.label = entry.getKey();
                    codSummary.amount = amount;
                    codSummaries.add(codSummary);
                }
                codSummaryAdapter.setData(codSummaries, this.completed);

				// The label total is shown when any invoice carries labels; otherwise the positive
				// part quantity is shown.
				if (labelCount == 0)
					tvLabels.setText("Parts: " + partCount);
				else
					tvLabels.setText("Labels: " + labelCount);
				if (returnPartCount == 0) {
					tvReturnParts.setVisibility(View.GONE);
				} else {
					tvReturnParts.setVisibility(View.VISIBLE);
					tvReturnParts.setText("Returns: " + returnPartCount);
				}
				tvStopName.setText(stopWithInvoices.stop.name);
				List<InvoiceWithParts> invoiceWithParts = stopWithInvoices.invoices;
				// Sorts the stop's own invoice list in place, with the comparator pushing invoices
				// that have a non-zero returnId toward the end behind delivery invoices.
				Collections.sort(invoiceWithParts, (o1, o2) -> (o1.invoice.returnId != 0) ? 1 : -1);
				invoicesAdapter.setInvoiceWithPartsList(invoiceWithParts, completed);
				invoicesAdapter.notifyDataSetChanged();
                canDeliver = !stopWithInvoices.stop.delivered && stopDetailViewModel.isStopDeliverable(this, stopWithInvoices.stop) && stopDetailViewModel.isRouteStarted();
                // The button lists must exist before prepareButtonsRecyclerView, because the
                // adapters are constructed with them; the photo list is then rebuilt from the
                // context's image paths.
                setupRequiredAndOptionalButtons();
                prepareButtonsRecyclerView();
                preparePhotoRecyclerView();
                if (canDeliver) {
                    rvButtonsRequired.setVisibility(View.VISIBLE);
                    rvButtonsOptional.setVisibility(View.VISIBLE);
                    btnDone.setVisibility(View.VISIBLE);
                } else {
                    rvButtonsRequired.setVisibility(View.GONE);
	                rvButtonsOptional.setVisibility(View.GONE);
	                btnDone.setVisibility(View.GONE);
                }
	            // Runs when the map is ready: it drops a marker at the stop's coordinates and
	            // centres the camera on it at zoom 12. Any exception is only printed.
	            mapView.getMapAsync(googleMap -> {
		            try {
			            LatLng latLng = new LatLng(stopWithInvoices.stop.latitude, stopWithInvoices.stop.longitude);
			            googleMap.addMarker(new MarkerOptions().position(latLng));
			            CameraPosition cameraPosition = new CameraPosition.Builder()
				            .target(latLng)
				            .zoom(12)
				            .build();
			            googleMap.moveCamera(CameraUpdateFactory.newCameraPosition(cameraPosition));
		            } catch (Exception e) {
			            e.printStackTrace();
		            }
	            });
				// Status priority uses the routeStarted launch extra first, then delivered, then
				// not deliverable. A deliverable stop on a started route shows no message.
				if (!routeStarted) {
					tvStatusMsg.setText(R.string.statusRouteNotStarted);
					tvStatusMsg.setVisibility(View.VISIBLE);
				} else if (stopWithInvoices.stop.delivered) {
					tvStatusMsg.setText(R.string.statusDelivered);
					tvStatusMsg.setVisibility(View.VISIBLE);
				} else if (!stopDetailViewModel.isStopDeliverable(this, stopWithInvoices.stop)) {
					tvStatusMsg.setText(R.string.statusNotDelivered);
					tvStatusMsg.setVisibility(View.VISIBLE);
				} else {
					tvStatusMsg.setVisibility(View.GONE);
				}
            }
        });
		
        btnDone.setOnClickListener(v -> {
            // Ignores a tap within 1000 ms of the last accepted one. For example, after a tap at
            // 5000 ms, a tap at 5600 ms is dropped and one at 6100 ms is accepted.
            if (SystemClock.elapsedRealtime() - lastClickTimeBtnDone < 1000) {
                return;
            }
            lastClickTimeBtnDone = SystemClock.elapsedRealtime();
	        // Tapping Done also switches the driver on duty if Globals says they are not.
	        if (!Globals.getOnDuty(this))
		        stopDetailViewModel.updateOnDuty(true);
            // Checks run in order and only the first unmet requirement is shown, so a missing COD
            // payment is reported before a missing signature.
            if (deliveryContext.invoices.isEmpty()) {
                showToast("Select at least one invoice to deliver", Enums.ToastType.WARNING);
            } else if (containsCODPaymentType() && !deliveryContext.codCompleted) {
                showToast("COD Payment information required", Enums.ToastType.WARNING);
            } else if (deliveryContext.signatureRequired && !deliveryContext.signatureCompleted) {
                showToast("Signature required", Enums.ToastType.WARNING);
            } else if (deliveryContext.imagesRequired && !deliveryContext.photosCompleted) {
                showToast("Photos required", Enums.ToastType.WARNING);
            } else if (deliveryContext.scanLabelRequired && !deliveryContext.scanLabelCompleted) {
                showToast("Scan label required", Enums.ToastType.WARNING);
            } else {
                // The loading dialog stays up until finishedDeliveryRequest dismisses it.
                showDialog(this, StandardPopUp.LOADING_MESSAGE);
                stopDetailViewModel.deliver(new DeliveryHandler.DeliveryRequestFinishedListener() {
                    @Override
                    public void finishedDeliveryRequest() {
	                    dismissDialog();
                        try {
                            // Wrapped so a failure in the geofence listener cannot stop the return
                            // to the routes screen.
                            StopDetailActivity.this.notifyGeofenceDeliveryListener();
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                        Intent intent = new Intent(StopDetailActivity.this, RoutesActivity.class);
	                    // CLEAR_TOP with SINGLE_TOP brings an existing RoutesActivity to the front
	                    // and closes the activities above it in the task, instead of stacking a
	                    // new copy.
	                    intent.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_CLEAR_TOP);
	                    startActivity(intent);
                    }

                    @Override
                    public void unauthorizedDeliveryRequest() {

                    }

                    @Override
                    public void failedDeliveryRequest(String errorMsg) {

                    }
                });
            }
        });
    }

	/**
	 * MapView needs its lifecycle forwarded by hand. Here it receives onCreate and onResume right
	 * away, and MapsInitializer is set up. Failures are printed and do not stop the activity from
	 * loading.
	 */
	private void initMapView(Bundle savedInstanceState) {
		try {
			mapView = findViewById(R.id.mapView);
			mapView.onCreate(savedInstanceState);
			mapView.onResume();
			try {
				MapsInitializer.initialize(this);
			} catch (Exception e) {
				e.printStackTrace();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        // A completed stop gets no stop menu, so mark-undelivered and add-return are unreachable
        // for it.
        if (!completed) {
            getMenuInflater().inflate(R.menu.stop_detail_menu, menu);
        }
        return super.onCreateOptionsMenu(menu);
    }

    @Override
    public void onBackPressed() {
        if (deliveryContext != null && (deliveryContext.photosCompleted || deliveryContext.codCompleted || deliveryContext.notesCompleted || deliveryContext.signatureCompleted || deliveryContext.scanLabelCompleted)) {
            // "Yes" discards the in-progress delivery through doOnBackPressed; "No" has no
            // listener and leaves the screen as it is.
            AlertUtils.withTwoButtons(this, "Cancel Delivery?", "", (dialog, which) -> doOnBackPressed(), "Yes", null, "No");
        } else {
            doOnBackPressed();
        }
    }

    private void doOnBackPressed() {
        // For a stop still in progress, captured images are deleted and the pending delivery is
        // removed before finishing. Completed stops just finish.
        if (!completed) {
            if (null != stopDetailViewModel.getDeliveryContext())
                stopDetailViewModel.getDeliveryContext().deleteImages();
            stopDetailViewModel.removeDelivery(new RoutesRepository.RequestStatus() {
                @Override
                public void onFinish() {

                }
            });
        }
        finish();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // Menu actions do nothing unless the stop can be delivered, though the call still falls
        // through to the superclass.
        if (canDeliver) {
            if (item.getItemId() == R.id.mark_undelivered) {
                intent = new Intent(this, MarkUndeliveredActivity.class);
                intent.putExtra("deliveryContext", deliveryContext);
                startActivityForResult(intent, MARK_UNDELIVERED);
                overridePendingTransition(R.anim.enter, R.anim.exit);
            } else if (item.getItemId() == R.id.add_return) {
				// Adding a return needs a connection; in offline mode the user only gets a prompt.
				if (Globals.isOfflineMode(this)) {
					AlertUtils.withSingleButton(this, getString(R.string.require_connection_prompt), "", (dialogInterface, i) -> {}, "Ok");
				} else {
					Intent addReturnIntent = new Intent(this, AddReturnActivity.class);
					// The return is tied to the ticketId of the first invoice in the stop's
					// current LiveData value.
					addReturnIntent.putExtra("ticketId", ((StopWithInvoices) stopDetailViewModel.getStop().getValue()).invoices.get(0).invoice.ticketId);
					addReturnIntent.putExtra("routeId", ((StopWithInvoices) stopDetailViewModel.getStop().getValue()).stop.routeId);
					addReturnIntent.putExtra("stopId", stopDetailViewModel.getStopId());
					startActivity(addReturnIntent);
					overridePendingTransition(R.anim.enter, R.anim.exit);
				}
            }
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void setToolBar() {
        toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        initialize();
        
        imgBack.setVisibility(View.VISIBLE);
        
        setTabBarButtons(Enums.TabBarButtons.HOME);
    }

	/**
	 * Both layout managers return false from canScrollVertically, which turns off the lists' own
	 * vertical scrolling.
	 */
	private void prepareRecyclerView() {
		LinearLayoutManager invoicesLayoutManager = new LinearLayoutManager(getApplicationContext()) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		invoicesAdapter = new InvoicesAdapter(stopDetailViewModel.getStopId(), this);
		rvInvoices.setLayoutManager(invoicesLayoutManager);
		rvInvoices.setItemAnimator(new DefaultItemAnimator());
		rvInvoices.setAdapter(invoicesAdapter);

		LinearLayoutManager codLayoutManager = new LinearLayoutManager(getApplicationContext()) {
			@Override
			public boolean canScrollVertically() {
				return false;
			}
		};
		codSummaryAdapter = new CodSummaryAdapter(this);
		rvCodSummary.setLayoutManager(codLayoutManager);
		rvCodSummary.setItemAnimator(new DefaultItemAnimator());
		rvCodSummary.setAdapter(codSummaryAdapter);
		rvCodSummary.setHasFixedSize(true);
	}

    /**
     * Looks up the image, button and count views, and gives the image list a horizontal layout.
     */
    private void initializeIds() {
	    rvImages = findViewById(R.id.rvImages);
        rvButtonsRequired = findViewById(R.id.rvButtonsRequired);
	    rvButtonsOptional = findViewById(R.id.rvButtonsOptional);
	    LinearLayoutManager imagesLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
	    rvImages.setLayoutManager(imagesLayoutManager);
	    tvLabels = findViewById(R.id.tvLabels);
		tvReturnParts = findViewById(R.id.tvReturnParts);
        navIcon = findViewById(R.id.navIcon);
    }

	/**
	 * Returns true only when both CAMERA and WRITE_EXTERNAL_STORAGE are granted.
	 */
	public boolean checkCameraPermission() {
		return ActivityCompat.checkSelfPermission(this, Manifest.permission.CAMERA) == PackageManager.PERMISSION_GRANTED &&
			ActivityCompat.checkSelfPermission(this, Manifest.permission.WRITE_EXTERNAL_STORAGE) == PackageManager.PERMISSION_GRANTED;
	}

	/**
	 * Builds a timestamped .jpg path in the app's external files directory and exposes it through
	 * FileProvider with the authority packageName + ".provider". The camera app writes the
	 * full-size photo there. If anything throws, the exception is recorded and no camera is
	 * launched.
	 */
	private void openBackCamera() {
		try {
			SimpleDateFormat timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss");
			String imageFileName = timeStamp.format(new Date()) + ".jpg";
			pictureImagePath = getExternalFilesDir(null).getAbsolutePath() + "/" + imageFileName;
			File file = new File(pictureImagePath);
			Uri outputFileUri = FileProvider.getUriForFile(this, getApplicationContext().getPackageName() + ".provider", file);
			Intent cameraIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			cameraIntent.setFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
			cameraIntent.putExtra(MediaStore.EXTRA_OUTPUT, outputFileUri);
			startActivityForResult(cameraIntent, CAMERA_REQUEST);
		} catch (Exception e) {
			FirebaseCrashlytics.getInstance().recordException(e);
		}
	}

    /**
     * Decodes every saved image path at full size into a fresh bitmaps list and gives it to a new
     * adapter. With no paths the list is INVISIBLE, which keeps its layout space.
     */
    private void preparePhotoRecyclerView() {
        bitmaps = new ArrayList<>();
        if (deliveryContext.deliveryImagePaths != null) {
            for (String path : deliveryContext.deliveryImagePaths) {
                File file = new File(path);
                BitmapFactory.Options options = new BitmapFactory.Options();
                Bitmap btm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                bitmaps.add(btm);
            }
        }
        deliveryPhotoAdapter = new DeliveryPhotoAdapter(bitmaps, this);
        LinearLayoutManager imagesLayoutManager = new LinearLayoutManager(this, RecyclerView.HORIZONTAL, false);
        rvImages.setLayoutManager(imagesLayoutManager);
        rvImages.setItemAnimator(new DefaultItemAnimator());
        rvImages.setAdapter(deliveryPhotoAdapter);
        rvImages.setVisibility(deliveryContext.deliveryImagePaths == null || deliveryContext.deliveryImagePaths.isEmpty() ? View.INVISIBLE : View.VISIBLE);
    }

    /**
     * The adapters are created right away, but they are only attached to the recycler views inside
     * the print-labels observer. The buttons therefore appear once print labels are first
     * delivered.
     */
    private void prepareButtonsRecyclerView() {
		requiredDeliveryButtonsAdapter = new DeliveryButtonsAdapter(this, buttonsRequired, this, "required");
		optionalDeliveryButtonsAdapter = new DeliveryButtonsAdapter(this, buttonsOptional, this, "optional");

		stopDetailViewModel.getPrintLabels().observe(this, printLabels -> {
			// Stored for the SCAN button, which refuses to open the scanner while this is 0.
			totalLabels = printLabels.size();
			int missingLabels = 0;
			for (PrintLabel printLabel : printLabels) {
				if (printLabel.missing)
					missingLabels++;
			}
			requiredDeliveryButtonsAdapter.setPrintLabels(printLabels);
			optionalDeliveryButtonsAdapter.setPrintLabels(printLabels);

			// Scanned labels are hidden when every label is missing. With no labels at all, 0 == 0
			// also hides them.
			requiredDeliveryButtonsAdapter.setHideScanned(totalLabels == missingLabels);
			optionalDeliveryButtonsAdapter.setHideScanned(totalLabels == missingLabels);

			LinearLayoutManager requiredLayoutManager = new LinearLayoutManager(StopDetailActivity.this, RecyclerView.VERTICAL, false) {
				@Override
				public boolean canScrollVertically() {
					return false;
				}
			};
			rvButtonsRequired.setLayoutManager(requiredLayoutManager);
			rvButtonsRequired.setItemAnimator(new DefaultItemAnimator());
			rvButtonsRequired.setAdapter(requiredDeliveryButtonsAdapter);

			LinearLayoutManager optionalLayoutManager = new LinearLayoutManager(StopDetailActivity.this, RecyclerView.VERTICAL, false) {
				@Override
				public boolean canScrollVertically() {
					return false;
				}
			};
			rvButtonsOptional.setLayoutManager(optionalLayoutManager);
			rvButtonsOptional.setItemAnimator(new DefaultItemAnimator());
			rvButtonsOptional.setAdapter(optionalDeliveryButtonsAdapter);
		});

		stopDetailViewModel.getScannedLabelCount().observe(this, scannedCount -> {
			requiredDeliveryButtonsAdapter.setScannedLabelCount(scannedCount);
			optionalDeliveryButtonsAdapter.setScannedLabelCount(scannedCount);
		});
    }

    /**
     * Required order is COD, signature, scan, photos, each added only if enabled and required.
     * Enabled-but-optional steps go to the optional list, and Notes always ends that list. COD
     * appears only when a selected invoice matches the COD rule.
     */
    private void setupRequiredAndOptionalButtons() {
        buttonsRequired = new ArrayList<>();
        buttonsOptional = new ArrayList<>();
        if (containsCODPaymentType()) {
            buttonsRequired.add(new DeliveryButtonsAdapter.DeliveryButton().setId("COD").setDisplayText("COD Payment").setCompleted(deliveryContext.codCompleted));
        }
        if (deliveryContext.signatureEnabled) {
            if (deliveryContext.signatureRequired) {
                buttonsRequired.add(new DeliveryButtonsAdapter.DeliveryButton().setId("SIG").setDisplayText("Signature").setCompleted(deliveryContext.signatureCompleted));
            } else {
                buttonsOptional.add(new DeliveryButtonsAdapter.DeliveryButton().setId("SIG").setDisplayText("Signature").setCompleted(deliveryContext.signatureCompleted));
            }
        }
        if (deliveryContext.scanLabelEnabled) {
            if (deliveryContext.scanLabelRequired) {
                buttonsRequired.add(new DeliveryButtonsAdapter.DeliveryButton().setId("SCAN").setDisplayText("Scan").setCompleted(deliveryContext.scanLabelCompleted));
            } else {
                buttonsOptional.add(new DeliveryButtonsAdapter.DeliveryButton().setId("SCAN").setDisplayText("Scan").setCompleted(deliveryContext.scanLabelCompleted));
            }
        }
        if (deliveryContext.imagesEnabled) {
            if (deliveryContext.imagesRequired) {
                buttonsRequired.add(new DeliveryButtonsAdapter.DeliveryButton().setId("IMG").setDisplayText("Add Photos").setCompleted(deliveryContext.photosCompleted));
            } else {
                buttonsOptional.add(new DeliveryButtonsAdapter.DeliveryButton().setId("IMG").setDisplayText("Add Photos").setCompleted(deliveryContext.photosCompleted));
            }
        }
        buttonsOptional.add(new DeliveryButtonsAdapter.DeliveryButton().setId("NOTE").setDisplayText("Notes").setCompleted(deliveryContext.notesCompleted));
    }

    /**
     * Hands freshly built lists to the existing adapters, so prepareButtonsRecyclerView must
     * already have created them.
     */
    private void setupDeliveryCompletedButtons() {
        setupRequiredAndOptionalButtons();
        requiredDeliveryButtonsAdapter.setDeliveryButtons(buttonsRequired);
		requiredDeliveryButtonsAdapter.notifyDataSetChanged();
	    optionalDeliveryButtonsAdapter.setDeliveryButtons(buttonsOptional);
	    optionalDeliveryButtonsAdapter.notifyDataSetChanged();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == SignatureActivity.SIGNATURE_REQUEST) {
            deliveryContext = data.getParcelableExtra("deliveryContext");
            stopDetailViewModel.setDeliveryContext(deliveryContext);
            setupDeliveryCompletedButtons();
        } else if (requestCode == SCAN_LABEL_REQUEST) {
            deliveryContext = data.getParcelableExtra("deliveryContext");
            stopDetailViewModel.setDeliveryContext(deliveryContext);
            setupDeliveryCompletedButtons();
        } else if (requestCode == NOTES_REQUEST) {
            deliveryContext = data.getParcelableExtra("deliveryContext");
            stopDetailViewModel.setDeliveryContext(deliveryContext);
            setupDeliveryCompletedButtons();
        } else if (requestCode == CAMERA_REQUEST && resultCode == RESULT_OK) {
            File file = new File(pictureImagePath);
            if (file.exists()) {
                final int REQUIRED_SIZE = 400;
                // The shot is decoded sampled against a 400x400 target to limit memory, then
                // rotated to match its EXIF orientation.
                Bitmap bitmap = BitmapUtils.decodeSampledBitmapFromResource(file.getAbsolutePath(), REQUIRED_SIZE, REQUIRED_SIZE);

                bitmap = ExifUtil.rotateBitmap(file.getAbsolutePath(), bitmap);
                ContextWrapper cw = new ContextWrapper(getApplicationContext());
                // The processed image is saved as PNG in the app's private directory. PNG is
                // lossless, so the quality value of 75 has no effect.
                File directory = cw.getDir(getResources().getString(R.string.external_dir), Context.MODE_PRIVATE);
                String imageName = Globals.createImageName(deliveryContext.routeId);
                File imageFile = new File(directory, imageName);
                FileOutputStream fos = null;
                try {
                    fos = new FileOutputStream(imageFile.getPath());
                    bitmap.compress(Bitmap.CompressFormat.PNG, 75, fos);
                    fos.flush();
                    // Close the stream
                    fos.close();
                    if (deliveryContext.deliveryImagePaths == null) {
                        deliveryContext.deliveryImagePaths = new ArrayList<>();
                    }
                    // Path and bitmap are appended together, keeping their indexes aligned for
                    // later deletion, and the photo step is marked complete.
                    deliveryContext.deliveryImagePaths.add(imageFile.getPath());
                    rvImages.setVisibility(View.VISIBLE);
                    deliveryPhotoAdapter.notifyDataSetChanged();
                    bitmaps.add(bitmap);
                    deliveryPhotoAdapter.setImagesList(bitmaps);
                    deliveryContext.photosCompleted = true;
                } catch (IOException e) {
                    e.printStackTrace();
                } finally {
                    try {
                        if (fos != null) {
                            // Close the stream
                            fos.close();
                        }
                    } catch (IOException e) {
                        e.printStackTrace();
                    }
                }
            }
            // The buttons are rebuilt even if the camera file was not found.
            setupDeliveryCompletedButtons();
        } else if (requestCode == IMAGE_VIEWER_REQUEST) {
            // Only a "delete" action does anything. The returned position removes the same index
            // from both the path list and the bitmap list, then the file is deleted. Removing the
            // last photo clears photosCompleted so the step shows as pending again.
            String action = data.getStringExtra("action");
            if (action != null) {
                if (action.equals("delete")) {
                    int deliveryImagePosition = data.getIntExtra("position", -1);
                    String path = deliveryContext.deliveryImagePaths.remove(deliveryImagePosition);
                    bitmaps.remove(deliveryImagePosition);
                    deliveryPhotoAdapter.setImagesList(bitmaps);
                    try {
                        Globals.deleteFile(path);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    deliveryPhotoAdapter.notifyDataSetChanged();
                    if (bitmaps.isEmpty()) {
                        deliveryContext.photosCompleted = false;
                        setupDeliveryCompletedButtons();
                    }
                }
            }
        } else if (requestCode == COD_REQUEST) {
            deliveryContext = data.getParcelableExtra("deliveryContext");
            stopDetailViewModel.setDeliveryContext(deliveryContext);
            setupDeliveryCompletedButtons();
        }
    }

    /**
     * Notifies the shared geofence delivery listener, if one is registered, with the stop id,
     * route id and a new list holding the delivered invoice objects.
     */
    final void notifyGeofenceDeliveryListener() {
        StopGeofenceManager.DeliveryListener deliveryListener = SharedManager.getInstance().deliveryListener;
        if (deliveryListener != null) {
            deliveryListener.onDelivery(new StopGeofenceManager.DeliveryListener.DeliveryData(stopDetailViewModel.getStopId(), new ArrayList<>(deliveryContext.invoices), deliveryContext.routeId));
        }
    }



    @Override
    public void onRecycleViewItemClick(int position) {
        Intent intent = new Intent(this, ImageViewerActivity.class);
        intent.putExtra("imagePath", deliveryContext.deliveryImagePaths.get(position));
        intent.putExtra("position", position);
        startActivityForResult(intent, IMAGE_VIEWER_REQUEST);
    }

    @Override
    public void onRecycleViewLongClick(View view) {

    }

    /**
     * Checks only the invoices currently selected in the context, not every invoice on the stop.
     */
    private boolean containsCODPaymentType() {
        for (InvoiceData invoice : deliveryContext.invoices) {
            if (invoice.paymentType.equalsIgnoreCase("COD") || invoice.paymentType.contains("CASH")) {
	            return true;
            }
        }
        return false;
    }

    /**
     * Stays 0 until the print-labels observer first runs.
     */
    private int totalLabels = 0;

    @Override
    public void onButtonClick(String type, int position) {
        // A type of "required", in any letter case, picks the required list; any other type picks
        // the optional list.
        DeliveryButtonsAdapter.DeliveryButton button = type.equalsIgnoreCase("required") ? buttonsRequired.get(position) : buttonsOptional.get(position);
        switch (button.id) {
            case "SIG":
                // The request code must match the signature branch in onActivityResult.
                SignatureActivity.startActivity(this, shopInvoices, routeStops, selectedShopInvoices, deliveryContext, SignatureActivity.SIGNATURE_REQUEST);
				overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
            case "IMG":
            	// With permission the camera opens at once. Otherwise CAMERA is requested, after a
            	// rationale dialog when the system asks for one, and the launcher callback opens
            	// the camera if permission is granted.
            	if (checkCameraPermission()) {
					openBackCamera();
                } else {
		            if (ActivityCompat.shouldShowRequestPermissionRationale(this, Manifest.permission.CAMERA)) {
			            AlertUtils.withTwoButtons(this, "Camera Access", "Allow TraxDrive to access your camera to take pictures", new DialogInterface.OnClickListener() {
				            @Override
				            public void onClick(DialogInterface dialogInterface, int i) {
					            requestCameraPerm.launch(Manifest.permission.CAMERA);
				            }
			            }, "Ok", null, "Cancel");
		            } else {
			            requestCameraPerm.launch(Manifest.permission.CAMERA);
		            }
            	}
                break;
            case "COD":
                startCODActivity();
                break;
            case "NOTE":
			    intent = new Intent(this, AddNotesActivity.class);
                intent.putExtra("deliveryContext", deliveryContext);
                startActivityForResult(intent, NOTES_REQUEST);
                overridePendingTransition(R.anim.enter, R.anim.exit);
                break;
	        case "SCAN":
				// No print labels for the stop: a toast is shown and the scanner is not opened.
				if (totalLabels == 0) {
					Toast.makeText(this, "No labels to scan.", Toast.LENGTH_SHORT).show();
					return;
				}
            	Intent intent = getIntent();
	            // The route name comes from this activity's launch intent and is passed to the
	            // scanner along with the view model.
	            String routeName = intent.getStringExtra("routeName");
	            LabelScannerActivity.startActivity(this, stopDetailViewModel, deliveryContext, SCAN_LABEL_REQUEST, routeName);
	            overridePendingTransition(R.anim.enter, R.anim.exit);
        }
    }

    public void startCODActivity() {
        intent = new Intent(this, CODActivity.class);
        intent.putExtra("deliveryContext", deliveryContext);
        startActivityForResult(intent, COD_REQUEST);
        overridePendingTransition(R.anim.enter, R.anim.exit);
    }

    /**
     * Invoices are matched on the pair ticketId and returnId. For example, ticket 120 with return
     * 0 and ticket 120 with return 7 are separate entries. Checking adds an invoice only if no
     * entry with that pair exists, so duplicates are never added. Unchecking rebuilds the list
     * without any matching entry.
     */
    public void onInvoiceCheckChanged(InvoiceWithParts invoiceWithParts, boolean isChecked) {
        Invoice invoice = invoiceWithParts.invoice;
        DeliveryContext deliveryContext = stopDetailViewModel.getDeliveryContext();
        if (isChecked) {
            boolean found = false;
            for (InvoiceData data : deliveryContext.invoices) {
                if (data.shipTicketId == invoice.ticketId && data.returnId == invoice.returnId) {
                    found = true;
                    break;
                }
            }
            if (!found) {
                InvoiceData newInvoice = InvoiceData.createInvoiceDataFromInvoiceEntity(invoice);
                deliveryContext.invoices.add(newInvoice);
            }
        } else {
            List<InvoiceData> invoices = deliveryContext.invoices;
            List<InvoiceData> newList = new ArrayList<>();
            for (InvoiceData data : invoices) {
                if (data.shipTicketId == invoice.ticketId && data.returnId == invoice.returnId) {
                    continue;
                }
                newList.add(data);
            }
            deliveryContext.setInvoices(newList);
        }
        stopDetailViewModel.setDeliveryContext(deliveryContext);
    }

	/**
	 * Accumulates one COD summary row per dealer. Despite its name, paymentType holds the row
	 * label "COD — dealer".
	 */
	static class PaymentRow {
		String paymentType;
		int pieces;
		BigDecimal totalPrice;

		public PaymentRow(String paymentType, int pieces, BigDecimal totalPrice) {
			this.paymentType = paymentType;
			this.pieces = pieces;
			this.totalPrice = totalPrice;
		}
	}
}
