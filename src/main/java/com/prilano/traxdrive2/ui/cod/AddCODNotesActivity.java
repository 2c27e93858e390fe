/*
 * Screen for editing the COD notes of a delivery. It reads a DeliveryContext from the launching
 * intent and fills the notes box with any existing notes. When the user leaves through back or the
 * primary button, it copies the text into that context and returns the context to the caller as
 * the result extra. The secondary button only clears the box. Note length is limited twice: by an
 * input filter while typing and by a check in saveNotes.
 */
package com.prilano.traxdrive2.ui.cod;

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
import com.prilano.traxdrive2.activities.CODActivity;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.delivery.DeliveryContext;
import com.prilano.traxdrive2.utilities.Animations;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;

public class AddCODNotesActivity extends BaseActivity {

    private DeliveryContext deliveryContext;
    private ImageView ivBtnPrimary, ivBtnSecondary;

    private EditText etNotes;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_add_cod_notes);

        // setToolBar also calls initialize(), which binds tvTitle and the click listeners, so the
        // title can only be set after it.
        setToolBar();
        tvTitle.setText("Add Notes");

        // Both steps must come before setupNotes, which needs etNotes and the parcelled
        // deliveryContext.
        initializeIds();
        initializeMembers();

        imgBack.setVisibility(View.VISIBLE);

        setupNotes();

        etNotes.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {

                // The search action is consumed without doing anything. Other actions return
                // false, so the default editor handling still runs.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {

                    return true;
                }
                return false;
            }
        });
    }

    private void setupNotes(){
        // With no saved notes the box stays empty instead of showing anything.
        if(deliveryContext.codNotes != null){
            etNotes.setText(deliveryContext.codNotes);
        }
    }


    @Override
    protected void setToolBar() {
        toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        initialize();
    }

    @Override
    protected void initialize() {
        tvTitle = findViewById(R.id.tvTitle);
        tvMessage = findViewById(R.id.tvMessage);
        btnBack = findViewById(R.id.btn_back);
        imgBack = findViewById(R.id.imgBack);
        btnClose = findViewById(R.id.btnClose);
        rlChat = findViewById(R.id.chatRL);

        ivBtnPrimary = findViewById(R.id.ivBtnPrimary);
        ivBtnSecondary = findViewById(R.id.ivBtnSecondary);

        tvMessage.setOnClickListener(this);
        btnClose.setOnClickListener(this);
        btnBack.setOnClickListener(this);
        ivBtnPrimary.setOnClickListener(this);
        ivBtnSecondary.setOnClickListener(this);
    }

    private void initializeIds() {

        etNotes = findViewById(R.id.etNotes);
        // The filter stops typing past the NOTES character count. saveNotes repeats the same limit
        // on the stored text.
        etNotes.setFilters(Globals.setMaxLimit(Enums.CharacterCount.NOTES));

    }

    private void initializeMembers() {
        intent = getIntent();
        // The launching intent must carry a "deliveryContext" extra. setupNotes and saveNotes
        // dereference it without a check.
        deliveryContext = intent.getParcelableExtra("deliveryContext");
    }

    private void clearData() {
        etNotes.setText(null);
    }

    private boolean saveNotes(){
        String enteredNotes = etNotes.getText().toString();

        // A text of exactly the limit length passes. One character more shows a warning, returns
        // false, and the screen stays open.
        if(enteredNotes.length() > Enums.CharacterCount.NOTES.getCharacterCount()){
            String message = "Notes cannot be greater than " + Enums.CharacterCount.NOTES.getCharacterCount() + " characters.";
            showToast(message, Enums.ToastType.WARNING);
            return false;

        }
        // Updates this screen's parcelled copy. The caller sees the change only through the copy
        // that returnActivity puts in the result intent.
        deliveryContext.setCodNotes(enteredNotes);

        return true;

    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.tvMessage:

                Animations.fadeInOut(rlError, false);
                break;
            case R.id.btn_back:
                // The toolbar back button leaves only when the notes pass validation.
                if(saveNotes()) {
                    returnActivity();
                }

                break;
            // The home, break and chat tabs hand off to the matching actions inherited from
            // BaseActivity.
            case R.id.homeBtn:

                homeTabAction();

                break;
            case R.id.breakBtn:

                startBreakTabAction();

                break;
            case R.id.chatBtn:

                chatTabAction();

                break;
            case R.id.ivBtnPrimary:
                saveNotes();
                returnActivity();
                break;
            case R.id.ivBtnSecondary:
                clearData();
                break;

        }
    }

    @Override
    public void onBackPressed() {
        // System back also saves first. If validation fails, the screen stays open and the warning
        // is shown.
        if(saveNotes()){
            returnActivity();
        }
    }

    private void returnActivity(){
        Intent intent = new Intent();
        intent.putExtra("deliveryContext", deliveryContext);
        // The caller receives its request code as the result code, together with the updated
        // context.
        setResult(CODActivity.COD_NOTES_REQUEST, intent);
        dismissActivity();
    }
}
