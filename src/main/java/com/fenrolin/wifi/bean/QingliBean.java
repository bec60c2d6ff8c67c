package com.fenrolin.wifi.bean;

/**
 * One entry of the cleaner list: icon resource and title.
 */
public class QingliBean {

    /**
     * A drawable resource id, set straight on the row's ImageView.
     */
    private int pic;
    private String title;

    public int getPic() {
        return pic;
    }

    public void setPic(int pic) {
        this.pic = pic;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }
}
