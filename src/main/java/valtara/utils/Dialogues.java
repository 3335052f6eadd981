/*
 * Static Swing helpers that show a message or ask a confirmation question over a parent component.
 */
package valtara.utils;

import java.awt.Component;

import javax.swing.JOptionPane;

public class Dialogues {

  public static void ShowMessage(String message, Component window){
    JOptionPane.showMessageDialog(window, message);
  }

  public static boolean ShowMessageYesNo(String message, Component window){
    int answer = JOptionPane.showConfirmDialog(window, message);
    // No, Cancel and closing the dialog all yield false.
    if(answer == JOptionPane.YES_OPTION)
      return true;
    return false;
  }

}
