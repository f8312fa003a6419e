/*
 * Shows a modal window with a message, a one-line text field and 확인/취소 buttons, then blocks in its
 * own event loop until that window is disposed. setMessage must be called before open, because
 * open reads message only while building the label. The 확인 listener copies the field into value
 * before closing, and open returns that copy once the loop ends.
 */
package com.jalvivo.ui;

import org.eclipse.swt.SWT;
import org.eclipse.swt.graphics.Point;
import org.eclipse.swt.graphics.Rectangle;
import org.eclipse.swt.layout.GridData;
import org.eclipse.swt.layout.GridLayout;
import org.eclipse.swt.widgets.Button;
import org.eclipse.swt.widgets.Dialog;
import org.eclipse.swt.widgets.Display;
import org.eclipse.swt.widgets.Event;
import org.eclipse.swt.widgets.Label;
import org.eclipse.swt.widgets.Listener;
import org.eclipse.swt.widgets.Shell;
import org.eclipse.swt.widgets.Text;

/**
 * 한 줄의 값을 입력받는 Dialog
 */
public class InputDialog extends Dialog {

  /**
   * Starts empty so the label gets a string even when setMessage was never called.
   */
  private String message = "";

  /**
   * Written only by the 확인 listener and reset at the start of each open, so a reused dialog never
   * returns an earlier answer.
   */
  private String value;

  public InputDialog(Shell parent) {
    // DIALOG_TRIM gives the title bar and close box, and APPLICATION_MODAL blocks input to the
    // application's other windows while this one is open.
    super(parent, SWT.DIALOG_TRIM | SWT.APPLICATION_MODAL);
  }

  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * Returns the typed text on 확인, or null on 취소, on closing the window, or on an empty field.
   */
  public String open() {
    Shell parent = getParent();
    final Shell shell = new Shell(parent, getStyle());
    shell.setText(getText());
    // Two equal columns: the label and the text span both, and the two buttons share the row
    // below.
    shell.setLayout(new GridLayout(2, true));

    Label label = new Label(shell, SWT.NONE);
    label.setText(message);
    label.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

    final Text text = new Text(shell, SWT.BORDER);
    text.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false, 2, 1));

    Button okButton = new Button(shell, SWT.PUSH);
    okButton.setText("확인");
    okButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));
    Button cancelButton = new Button(shell, SWT.PUSH);
    cancelButton.setText("취소");
    cancelButton.setLayoutData(new GridData(SWT.FILL, SWT.CENTER, true, false));

    value = null;
    okButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        // The text is read before close because close disposes the shell and the Text with it, and
        // reading a disposed widget throws.
        value = text.getText();
        shell.close();
      }
    });
    cancelButton.addListener(SWT.Selection, new Listener() {
      public void handleEvent(Event e) {
        shell.close();
      }
    });
    // Enter in the field acts as 확인.
    shell.setDefaultButton(okButton);

    // pack first so getSize returns the preferred size; e.g. a parent at x=100 and 800 wide with a
    // 300-wide dialog gives x = 100 + (800 - 300) / 2 = 350.
    shell.pack();
    // 부모 창의 가운데에 띄운다.
    Rectangle parentBounds = parent.getBounds();
    Point size = shell.getSize();
    shell.setLocation(parentBounds.x + (parentBounds.width - size.x) / 2,
        parentBounds.y + (parentBounds.height - size.y) / 2);
    shell.open();
    Display display = parent.getDisplay();
    while (!shell.isDisposed()) {
      if (!display.readAndDispatch())
        display.sleep();
    }
    // An empty string is treated like 취소.
    if (value == null || value.length() == 0) {
      return null;
    }
    return value;
  }
}
