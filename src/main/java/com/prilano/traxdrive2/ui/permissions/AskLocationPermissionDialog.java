/*
 * Shows a titleless dialog with yes and no buttons and passes the choice, true or false, to a
 * ClickListener. The listener is either given by the caller or, when the no-argument constructor
 * runs, simply pops the parent fragment manager's back stack. The buttons are wired in
 * onViewCreated, after onCreateView has inflated the layout.
 */
package com.prilano.traxdrive2.ui.permissions;

import android.app.Dialog;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.Button;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.fragment.app.DialogFragment;

import com.prilano.traxdrive2.R;

public class AskLocationPermissionDialog extends DialogFragment {

  public interface ClickListener {
    void onClick(boolean allowFlag);
  }

  /**
   * Final and set in both constructors, so it is never null when a button is pressed.
   */
  private final ClickListener clickListener;


  public AskLocationPermissionDialog(ClickListener clickListener) {
    this.clickListener = clickListener;
  }

  /**
   * The system re-creates the fragment through this constructor, after a rotation or a process
   * restore, without the listener; the question has been recorded as asked, so an answer then
   * only closes it.
   */
  public AskLocationPermissionDialog() {
    this.clickListener = allowFlag -> getParentFragmentManager().popBackStack();
  }

  @Nullable
  @Override
  public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
    View dialogView = inflater.inflate(R.layout.ask_location_dialog, container, false);

    return dialogView;
  }

  @Override
  public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
    super.onViewCreated(view, savedInstanceState);
    Button yesButton = view.findViewById(R.id.btnYes);
    Button noButton = view.findViewById(R.id.btnNo);

    yesButton.setOnClickListener(v -> {
      clickListener.onClick(true);
    });
    noButton.setOnClickListener(v -> {
      clickListener.onClick(false);
    });
  }

  @Override
  public Dialog onCreateDialog(Bundle savedInstanceState) {
    Dialog dlg = super.onCreateDialog(savedInstanceState);
    // Hiding the title has to happen here, before the dialog's content is shown, because a window
    // feature can't be requested once the content is set.
    dlg.requestWindowFeature(Window.FEATURE_NO_TITLE);
    return dlg;
  }
}
