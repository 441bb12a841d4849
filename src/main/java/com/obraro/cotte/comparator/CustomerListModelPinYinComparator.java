/*
 * Orders CustomerListModel items by their name sort letter: "#" comes before every other letter,
 * "@" after every other letter, and the rest follow plain String order.
 */
package com.obraro.cotte.comparator;

import com.obraro.cotte.model.CustomerListModel;

import java.util.Comparator;

public class CustomerListModelPinYinComparator implements Comparator<CustomerListModel> {

    @Override
    public int compare(CustomerListModel o1, CustomerListModel o2) {
        if (o1.getNamesortletter().equals(o2.getNamesortletter())) {
            return 0;
        } else if (o1.getNamesortletter().equals("@") || o2.getNamesortletter().equals("#")) {
            return 1;
        } else if (o1.getNamesortletter().equals("#") || o2.getNamesortletter().equals("@")) {
            return -1;
        } else {
            return o1.getNamesortletter().compareTo(o2.getNamesortletter());
        }
    }

}
