/*
 * Keeps the BrowserView and JavaScript namespace string given to its constructor; its two public
 * methods take no action.
 */
package com.velsalor.beapp.components;

public class BrowserAppHelper {
  private BrowserView browserView;
  private String jsNamespace;
  public BrowserAppHelper(BrowserView browserView, String jsNamespace) {
    this.browserView = browserView;
    this.jsNamespace = jsNamespace;
  }
  public void processInnerLinks(){

  }
  public void modifyStyleByClassName(String className, String newStyle){

  }

}
