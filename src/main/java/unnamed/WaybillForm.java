/*
 * Shows one waybill and lets the user edit or delete it, on a single Form that switches between
 * two views. clearCommands removes every item and command, and then showEditCommands or
 * showDeleteCommands rebuilds the screen. These calls must always come in that pair, or items and
 * commands pile up. Save and delete run on new threads that call the navigator's storage methods,
 * then show the returned waybill list. On an IOException they show an error alert that returns to
 * this form.
 */
package unnamed;

import java.io.IOException;

import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;
import javax.microedition.lcdui.TextField;

public final class WaybillForm extends Form implements CommandListener {
   private Command backCommand;
   private Command deleteCommand;
   private Command exitCommand;
   private Command helpCommand;
   private Command saveCommand;
   private Command noCommand;
   private Command yesCommand;
   private ChoiceGroup deliveredGroup;
   private TextField waybillIdField;
   private StringItem deleteText;
   /**
    * True when show opened the form straight on the confirmation view. No then goes back to the
    * report form instead of the edit view.
    */
   private boolean confirmDelete;
   private KeyRecord waybill;
   private WorkRecord work;
   private AppController navigator;

   public WaybillForm(AppController navigator) {
      super(Localizer.get("TTL_WAYBILL"));
      this.navigator = navigator;
      this.confirmDelete = false;
      // The id accepts up to 255 characters. The URL constraint only selects the input mode and
      // does not check the text.
      this.waybillIdField = new TextField(Localizer.get("LBL_WAYBILL_ID"), null, 255, TextField.URL);
      (this.deliveredGroup = new ChoiceGroup(null, ChoiceGroup.MULTIPLE)).append(Localizer.get("LBL_DELIVERED_TO_RECEIVER"), null);
      this.saveCommand = new Command(Localizer.get("CMD_SAVE"), Command.SCREEN, 1);
      this.deleteCommand = new Command(Localizer.get("CMD_DELETE"), Command.SCREEN, 2);
      this.helpCommand = new Command(Localizer.get("CMD_HELP"), Command.HELP, 3);
      this.exitCommand = new Command(Localizer.get("CMD_EXIT"), Command.EXIT, 4);
      this.backCommand = new Command(Localizer.get("CMD_BACK"), Command.BACK, 1);
      this.deleteText = new StringItem(null, null);
      this.deleteText.setText(Localizer.get("MSG_DELETE_WAYBILL"));
      this.yesCommand = new Command(Localizer.get("CMD_YES"), Command.OK, 1);
      this.noCommand = new Command(Localizer.get("CMD_NO"), Command.BACK, 1);
      // The constructor already builds the edit view. show clears it again before choosing a view.
      this.showEditCommands();
      this.setCommandListener(this);
   }

   public final void show(boolean confirmDelete, WorkRecord work, KeyRecord waybill) {
      this.work = work;
      this.waybill = waybill;
      this.confirmDelete = confirmDelete;
      this.waybillIdField.setString(waybill.number);
      // The flags array needs one slot per entry in the group, so it has exactly one.
      boolean[] deliveredFlags = new boolean[]{waybill.flagged};
      this.deliveredGroup.setSelectedFlags(deliveredFlags);
      this.clearCommands();
      // With confirmDelete, the form opens on the confirmation view. Choosing No then returns to
      // the report form.
      if (confirmDelete) {
         this.showDeleteCommands();
      } else {
         this.showEditCommands();
      }

      this.navigator.showDisplayable(this);
   }

   public final void commandAction(Command command, Displayable displayable) {
      if (command == this.backCommand) {
         this.navigator.showReportForm();
      } else if (command == this.saveCommand) {
         this.startSave();
      } else if (command == this.deleteCommand) {
         this.clearCommands();
         this.showDeleteCommands();
      } else if (command != this.helpCommand) {
         if (command == this.yesCommand) {
            this.startDelete();
         } else {
            if (command == this.noCommand) {
               if (this.confirmDelete) {
                  this.navigator.showReportForm();
               } else {
                  this.clearCommands();
                  this.showEditCommands();
               }

               return;
            }

            this.navigator.handleCommand(command);
         }
      } else {
         this.navigator.showHelp(Localizer.get("TTL_WAYBILL"), Localizer.get("HLP_WAYBILL"), this);
      }

   }

   private void startDelete() {
      // An id of 0 is treated as not yet stored, so there is nothing to delete and the form just
      // returns to the report form.
      if (this.waybill.id != 0) {
         (new Thread() {
            public final WaybillForm form;

            {
               this.form = WaybillForm.this;
            }

            public final void run() {
               WaybillForm.runDelete(this.form);
            }
         }).start();
      } else {
         this.navigator.showReportForm();
      }

   }

   private void showEditCommands() {
      this.setTitle(Localizer.get("TTL_WAYBILL"));
      this.append(this.waybillIdField);
      this.append(this.deliveredGroup);
      this.addCommand(this.saveCommand);
      this.addCommand(this.deleteCommand);
      this.addCommand(this.helpCommand);
      this.addCommand(this.exitCommand);
      this.addCommand(this.backCommand);
   }

   private void showDeleteCommands() {
      this.setTitle(Localizer.get("TTL_DELETE"));
      this.append(this.deleteText);
      this.addCommand(this.yesCommand);
      this.addCommand(this.noCommand);
   }

   private void clearCommands() {
      // Items are deleted from the last index down, so the indexes still to be deleted do not
      // shift.
      int index = this.size();

      while(index-- > 0) {
         this.delete(index);
      }

      this.removeCommand(this.saveCommand);
      this.removeCommand(this.deleteCommand);
      this.removeCommand(this.helpCommand);
      this.removeCommand(this.exitCommand);
      this.removeCommand(this.backCommand);
      this.removeCommand(this.yesCommand);
      this.removeCommand(this.noCommand);
   }

   private void startSave() {
      // No thread starts when validation fails. The info alert returns to this form.
      if (this.validate()) {
         (new Thread() {
            public final WaybillForm form;

            {
               this.form = WaybillForm.this;
            }

            public final void run() {
               WaybillForm.runSave(this.form);
            }
         }).start();
      }

   }

   private boolean validate() {
      boolean valid = true;
      // An id of only spaces counts as empty after trim.
      if (this.waybillIdField.getString().trim().length() == 0) {
         this.navigator.showInfoAlert(Localizer.get("INFO_WAYBILL"), this);
         valid = false;
      }

      return valid;
   }

   private void deleteWaybill() {
      // The progress form is shown before the storage call runs. On failure, the alert then returns to
      // this form.
      this.navigator.showProgressForm();

      try {
         this.navigator.deleteWaybill(this.waybill);
         this.navigator.showCargoList(this.work, this.navigator.deleteWaybill(this.waybill));
      } catch (IOException e) {
         this.navigator.showErrorAlert(e.getMessage(), this);
      }

   }

   private void saveWaybill() {
      // The shared waybill object is updated before the call, so it keeps the edited values even
      // if the save fails.
      this.waybill.number = this.waybillIdField.getString().trim();
      this.waybill.flagged = this.deliveredGroup.isSelected(0);
      this.navigator.showProgressForm();

      try {
         KeyRecord[] waybills = this.navigator.saveWaybill(this.waybill);
         this.navigator.showCargoList(this.work, waybills);
      } catch (IOException e) {
         this.navigator.showErrorAlert(e.getMessage(), this);
      }

   }

   /**
    * Static entry point the delete thread uses to reach the private deleteWaybill.
    */
   public static void runDelete(WaybillForm form) {
      form.deleteWaybill();
   }

   /**
    * Static entry point the save thread uses to reach the private saveWaybill.
    */
   public static void runSave(WaybillForm form) {
      form.saveWaybill();
   }
}
