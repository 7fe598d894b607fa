/*
 * Holds one athkar entry, two text strings and an integer id, with a getter and setter for each;
 * the adapter displays the first text and searches both.
 */
package com.lorbetix.prayercounter.Adapter;

public class Athkar_Items {

    private String mtext1;
    private String mtextar;
    public int id;

    public Athkar_Items(String text1, String textar, int id){
        mtext1=text1;
        mtextar=textar;
        this.id=id;

    }

    public String getMtext1() {
        return mtext1;
    }

    public void setMtext1(String mtext1) {
        this.mtext1 = mtext1;
    }

    public String getMtextar() {
        return mtextar;
    }

    public void setMtextar(String mtextar) {
        this.mtextar = mtextar;
    }

    public int getId() {
        return id;
    }

    public void setId(int id) {
        this.id = id;
    }
}
