// Stand-in for the rating dialog library (its served versions lack this form): told which button
// of the rating dialog was pressed and how many stars were given.
package hotchemi.android.rate;

public interface OnClickButtonListener {
    void onClickButton(int which, float stars);
}
