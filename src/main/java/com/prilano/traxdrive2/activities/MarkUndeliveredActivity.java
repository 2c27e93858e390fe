/*
 * Lets a driver mark a stop undeliverable by choosing a reason from a radio group and adding
 * optional notes, then sends an undeliver request for the DeliveryContext passed in the intent.
 * onCreate loads that context before it pre-fills the notes. The primary button turns the checked
 * radio into reason 1, 2 or 3 and hands it to saveNotes. saveNotes writes the notes and reason
 * onto the shared context and starts DeliveryHandler.undeliver, which opens RoutesActivity when it
 * finishes. Back returns the context to the caller with result code 6.
 */
package com.prilano.traxdrive2.activities;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.base_activity.BaseActivity;
import com.prilano.traxdrive2.database.AppDatabase;
import com.prilano.traxdrive2.database.repositories.RoutesRepository;
import com.prilano.traxdrive2.delivery.DeliveryContext;
import com.prilano.traxdrive2.delivery.DeliveryHandler;
import com.prilano.traxdrive2.ui.routes.RoutesActivity;
import com.prilano.traxdrive2.utilities.Animations;
import com.prilano.traxdrive2.utilities.Enums;
import com.prilano.traxdrive2.utilities.Globals;

public class MarkUndeliveredActivity extends BaseActivity
{
    private RadioGroup radioGroup;
    private EditText etNotes;
    private ImageView ivBtnPrimary, ivBtnSecondary;
    private DeliveryContext deliveryContext;

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_mark_undelivered);
        // The radio group is looked up here because onClick reads it later to choose the reason.
        radioGroup = findViewById(R.id.stopDiscRadioGroup);
        // setToolBar calls initialize, which binds tvTitle, so the title can only be set after
        // this call.
        setToolBar();
        tvTitle.setText("Mark Undeliverable");
        initializeIds();
        // Must run before setupNotes, which reads deliveryContext and would throw if it were still
        // null.
        initializeMembers();

        imgBack.setVisibility(View.VISIBLE);

        setupNotes();
        etNotes.setOnEditorActionListener(new TextView.OnEditorActionListener()
        {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent event)
            {
                boolean handled = false;
                // Returning true for the search action marks it as consumed, so the editor skips
                // its default handling of that action. Any other action returns false and is
                // handled as usual.
                if (actionId == EditorInfo.IME_ACTION_SEARCH)
                {
                    handled = true;
                }
                return handled;
            }
        });
    }

    private void setupNotes()
    {
        if (deliveryContext.notes != null)
        {
            etNotes.setText(deliveryContext.notes);
        }
    }

    @Override
    protected void setToolBar()
    {
        toolBar = findViewById(R.id.toolBar);
        setSupportActionBar(toolBar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayShowHomeEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        initialize();
    }

    @Override
    protected void initialize()
    {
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

    private void initializeIds()
    {
        etNotes = findViewById(R.id.etNotes);
        // The input filter caps typing at the NOTES character count; saveNotes checks the same
        // limit again before it sends anything.
        etNotes.setFilters(Globals.setMaxLimit(Enums.CharacterCount.NOTES));
    }

    private void initializeMembers()
    {
        intent = getIntent();

        deliveryContext = intent.getParcelableExtra("deliveryContext");
    }

    private void clearData()
    {
        etNotes.setText(null);
    }

    private boolean saveNotes(int reasonId)
    {
        String notes = etNotes.getText().toString();

        // Text over the limit shows a warning and returns false, so no request is sent.
        if (notes.length() > Enums.CharacterCount.NOTES.getCharacterCount())
        {
            showToast("Notes cannot be greater than " + Enums.CharacterCount.NOTES.getCharacterCount() + " characters.", Enums.ToastType.WARNING);
            return false;
        }

        deliveryContext.setNotes(notes);
        deliveryContext.setReasonId(reasonId);
        // Only non-empty text counts as completed notes: "" gives false and "left at gate" gives
        // true.
        deliveryContext.setNotesCompleted(notes.length() > 0);

        AppDatabase appDatabase = AppDatabase.getDatabase(getApplicationContext());
        new RoutesRepository(appDatabase);

        // Only the finished callback acts, by opening RoutesActivity. On a failed or unauthorized
        // response this screen stays open.
        DeliveryHandler handler = DeliveryHandler.newDelivery(MarkUndeliveredActivity.this, deliveryContext, new DeliveryHandler.DeliveryRequestFinishedListener()
        {
            @Override
            public void finishedDeliveryRequest()
            {
                startActivity(new Intent(MarkUndeliveredActivity.this, RoutesActivity.class));
            }

            @Override
            public void failedDeliveryRequest(String message)
            {

            }

            @Override
            public void unauthorizedDeliveryRequest()
            {

            }
        });

        handler.undeliver();

        return true;
    }

    @Override
    public void onClick(View v)
    {
        switch (v.getId())
        {
            case R.id.ivBtnPrimary:
                int addReasonId;
                int selectedId = radioGroup.getCheckedRadioButtonId();
                // getCheckedRadioButtonId returns -1 when nothing is checked, so that case falls
                // through to the warning and no request is made.
                if (selectedId == R.id.shopClosedRadio)
                    addReasonId = 1;
                else if (selectedId == R.id.partsMissingRadio)
                    addReasonId = 2;
                else if (selectedId == R.id.otherRadio)
                    addReasonId = 3;
                else
                {
                    showToast("Please select a reason.", Enums.ToastType.WARNING);
                    return;
                }

                saveNotes(addReasonId);
                break;
            case R.id.ivBtnSecondary:
                clearData();
                break;
            case R.id.btn_back:
                returnActivity();
                break;
            case R.id.tvMessage:
            case R.id.btnClose:
                // Hides the error banner inherited from BaseActivity, whether the user taps its
                // message or its close button.
                Animations.fadeInOut(rlError, false);
                break;
            case R.id.breakBtn:
                startBreakTabAction();
                break;
            case R.id.homeBtn:
                homeTabAction();
                break;
            case R.id.chatBtn:
                chatTabAction();
                break;
        }
    }

    private void returnActivity()
    {
        Intent i = new Intent();
        i.putExtra("deliveryContext", deliveryContext);
        // Returns the context, including any reason and notes set by an earlier saveNotes, under
        // result code 6 before closing.
        setResult(6, i);
        dismissActivity();
    }
}
