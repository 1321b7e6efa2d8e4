/*
 * Response of an order request: data is a TWOrder, and playero is a string that has a getter but
 * no setter in this class.
 */
package com.eltator.gamesdk.net.model;

public class GetOrderResult extends BaseDataV2 {
    private TWOrder data;
    private String playero;

    public TWOrder getData() {
        return data;
    }

    public void setData(TWOrder data) {
        this.data = data;
    }
    public String getPlayero(){
      return playero;
    }
}
