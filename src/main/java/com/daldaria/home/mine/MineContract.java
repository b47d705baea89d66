/*
 * Empty Presenter and View interfaces that type the mine screen's presenter and view.
 */
package com.daldaria.home.mine;

public interface MineContract {

    interface Presenter {
    }

    interface View {

    }
}
