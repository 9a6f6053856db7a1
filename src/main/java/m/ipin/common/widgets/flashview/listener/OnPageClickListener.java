package m.ipin.common.widgets.flashview.listener;

public interface OnPageClickListener {
    void onPageClick(int position);
}
