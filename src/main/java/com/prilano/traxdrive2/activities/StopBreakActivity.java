/*
 * A background thread started in onCreate wakes about once a second and calls doWork. doWork
 * increments and formats the seconds counter on the UI thread, and onDestroy interrupts the thread
 * to end its loop. The counter is seeded from the break start time stored by StartBreakActivity,
 * so reopening the screen continues the count instead of starting over.
 */
package com.prilano.traxdrive2.activities;

import android.os.Bundle;
import android.widget.TextView;

import androidx.fragment.app.FragmentActivity;

import com.prilano.traxdrive2.R;
import com.prilano.traxdrive2.TimerApplication;
import com.prilano.traxdrive2.utilities.Globals;
import com.prilano.traxdrive2.utilities.SlideButton;
import com.prilano.traxdrive2.utilities.SlideButtonListener;

/**
 * Shows elapsed break time once per second. Sliding ends the break with Globals.RESULT_CODE and
 * clears the stored start time.
 */
public class StopBreakActivity extends FragmentActivity implements SlideButtonListener {

    private TextView tvTotalTime;
    private SlideButton btnSlideToEnd;
    /**
     * Seconds elapsed in the break. It is seeded in initializeIds and after that changed only on
     * the UI thread.
     */
    private int totalTime = 0;
    private Thread countDownThread;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_stop_break);
        initializeIds();
        CountDownRunner countDownRunner = new CountDownRunner();
        countDownThread = new Thread(countDownRunner);
        countDownThread.start();
    }

    @Override
    protected void onDestroy() {
        countDownThread.interrupt();
        super.onDestroy();
    }

    @Override
    protected void onStart() {
        super.onStart();
        final TimerApplication timerApplication = (TimerApplication) getApplication();
        if (timerApplication.wasInBackground) {
            // Clears the application's background flag whenever this screen becomes visible.
            timerApplication.wasInBackground = false;
        }
    }

    private void initializeIds() {

        tvTotalTime = findViewById(R.id.tvTotalTime);
        btnSlideToEnd = findViewById(R.id.btnSlideToEnd);
        btnSlideToEnd.setSlideButtonListener(this);

        Long startBreakTime = Globals.getStartBreakTime(this);
        if (startBreakTime != null) {
            long elapsedMillis = System.currentTimeMillis() - startBreakTime;
            // For a start time 125,000 ms ago this sets 125. With no stored start time it stays 0.
            totalTime = (int) (elapsedMillis / 1000);
        }
    }

    public void doWork() {

        runOnUiThread(() -> {
            try {

                // Incremented before display, and the thread calls doWork right away, so the first
                // text shows one second more than the seeded value.
                totalTime++;

                int hr = totalTime / 3600;
                int min = totalTime / 60 % 60;
                int sec = totalTime % 60;

                // Zero parts are left out. 3725 gives hr 1, min 2, sec 5 and reads "1 hr 2 min 5
                // secs", while 3600 shows only "1 hr ".
                String elapsedText = (hr == 0 ? "" : (hr == 1 ? "1 hr " : hr + " hrs ")) + (min == 0 ? "" : min + " min ")
                        + (sec == 0 ? "" : (sec == 1 ? "1 sec" : sec + " secs"));
                tvTotalTime.setText(elapsedText);
            } catch (Exception e) {
                e.printStackTrace();
            }
        });
    }

    @Override
    public void onBackPressed() {
        //Disable back button
    }

    @Override
    public void handleSlide() {

        Globals.breakStopTime = System.currentTimeMillis();

        setResult(Globals.RESULT_CODE);
        // Clearing the stored start time lets the next break's screen begin from zero.
        Globals.setStartBreakTime(this, null);
        finish();
    }

    class CountDownRunner implements Runnable {
        @Override
        public void run() {
            while (!Thread.currentThread().isInterrupted()) {
                try {
                    doWork();
                    Thread.sleep(1000);
                } catch (InterruptedException e) {
                    // Restores the interrupt flag that the exception cleared, so the while
                    // condition sees it and the loop ends.
                    Thread.currentThread().interrupt();
                } catch (Exception e) {

                }
            }
        }
    }
}
