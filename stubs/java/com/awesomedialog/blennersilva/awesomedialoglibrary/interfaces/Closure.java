// Stand-in for the AwesomeDialog library's Closure (com.awesomedialog.blennersilva), which the
// Maven registry here does not serve.
package com.awesomedialog.blennersilva.awesomedialoglibrary.interfaces;

/** Action run when a dialog button is pressed. */
public interface Closure {
    void exec();
}
