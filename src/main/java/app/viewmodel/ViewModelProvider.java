/*
 * Adds a getViewModel getter returning a ViewModelHandle on top of w_2.
 */
package app.viewmodel;

import androidx.lifecycle.w_2;

public interface ViewModelProvider extends w_2 {
  ViewModelHandle getViewModel();
}
