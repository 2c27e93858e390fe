/*
 * Edits the free-text notes of a delivery passed in as the "deliveryContext" parcelable extra. The
 * text field is prefilled from the context and capped by an input filter. saveNotes writes the
 * notes and a completed flag into the context and stores the notes in the local database through
 * RoutesRepository. returnActivity then sends the updated context back with result code 3 and
 * closes the screen. The activity replaces the base toolbar setup with its own, so inherited views
 * such as tvTitle and imgBack are bound from this layout.
 */
package com.prilano.traxdrive2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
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
import com.prilano.traxdrive2.utilities.Animations;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;

public class AddNotesActivity extends BaseActivity {

    private EditText           etNotes;

    private ImageView          ivBtnPrimary, ivBtnSecondary;

    private DeliveryContext    deliveryContext;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_notes);
        // This must come before the next line, since tvTitle is only assigned in initialize, which
        // setToolBar calls.
        setToolBar();

        tvTitle.setText("Add Notes");
        initializeIds();
        // initializeMembers must run before setupNotes, which reads deliveryContext.
        initializeMembers();

        imgBack.setVisibility(View.VISIBLE);

        setupNotes();

        etNotes.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // The search action is swallowed with no effect. Any other action falls through to
                // default handling.
                return actionId == EditorInfo.IME_ACTION_SEARCH;
            }
        });
    }

    private void setupNotes() {
        if(deliveryContext.notes != null ){
            etNotes.setText(deliveryContext.notes);
        }
    }

    @Override
    protected void setToolBar() {
        toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        // The title, home icon and up arrow of the action bar are hidden. The layout's own tvTitle
        // shows the screen title instead.
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        initialize();
    }

    @Override
    protected void initialize() {
        tvTitle   = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        btnBack   = findViewById(R.id.btn_back );
        imgBack   = findViewById(R.id.imgBack  );
        btnClose  = findViewById(R.id.btnClose );
        rlChat    = findViewById(R.id.chatRL   );
        ivBtnPrimary    = findViewById(R.id.ivBtnPrimary);
        ivBtnSecondary  = findViewById(R.id.ivBtnSecondary);
        // Only these five views get a click listener here, all routed to onClick below.
        tvMessage . setOnClickListener(this);
        btnClose  . setOnClickListener(this);
        btnBack   . setOnClickListener(this);
        ivBtnPrimary   .setOnClickListener(this);
        ivBtnSecondary .setOnClickListener(this);
    }

    private void initializeIds() {
        etNotes   = findViewById(R.id.etNotes);
        // The filter caps typing at the NOTES count. saveNotes checks the same limit again before
        // storing anything.
        etNotes.setFilters(Globals.setMaxLimit(Enums.CharacterCount.NOTES));
    }

    private void initializeMembers() {
        intent = getIntent();
        deliveryContext = intent.getParcelableExtra("deliveryContext");
    }

    private void clearData() {
        etNotes.setText(null);
    }

    private boolean saveNotes(){
        String notes = etNotes.getText().toString();

        // Text longer than the limit shows a warning and returns false. Nothing is written to the
        // context or the database.
        if(notes.length() > Enums.CharacterCount.NOTES.getCharacterCount()){
            showToast("Notes cannot be greater than "+ Enums.CharacterCount.NOTES.getCharacterCount()+" characters.", Enums.ToastType.WARNING);
            return false;
        }

        deliveryContext.setNotes(notes);
        // Notes count as completed exactly when the text is non-empty, so clearing the field and
        // saving marks them incomplete again.
        deliveryContext.setNotesCompleted(notes.length() > 0 );

        AppDatabase appDatabase = AppDatabase.getDatabase(getApplicationContext());
        RoutesRepository routesRepository = new RoutesRepository(appDatabase);
        // The database write uses the deliveryId from the context that was passed in, after the
        // in-memory context has been updated.
        routesRepository.insertNotes(deliveryContext.deliveryId, notes);
        return true;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvMessage:     Animations.fadeInOut(rlError, false);     break;
            // The secondary button only empties the field. Nothing is saved until one of the save
            // paths runs.
            case R.id.ivBtnSecondary: clearData();                                      break;
            // The back button, like the system back press, leaves only when saveNotes accepts the
            // text.
            case R.id.btn_back:      if(saveNotes()) returnActivity();                  break;
            case R.id.ivBtnPrimary:   saveNotes(); returnActivity();                   break;
            case R.id.homeBtn:       homeTabAction();                                   break;
            case R.id.chatBtn:       chatTabAction();                                   break;
            case R.id.breakBtn:      startBreakTabAction();                             break;
        }
    }

    @Override
    public void onBackPressed(){
        if(saveNotes())
            returnActivity();
    }

    private void  returnActivity(){
        Intent intent = new Intent();
        intent.putExtra("deliveryContext", deliveryContext);
        // The caller gets result code 3 and reads the updated context from the "deliveryContext"
        // extra.
        setResult(3, intent);
        dismissActivity();
    }
}
