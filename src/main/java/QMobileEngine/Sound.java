/*
 * Builds a one-choice Sound form and reads and writes its setting in the named record store. The
 * constructor reads the store once to preselect cg, so a later setSound does not move the
 * selection of a form already built. Each of setSound and getSoundStatus opens the store, uses
 * record 3 and closes it.
 */
package QMobileEngine;

import javax.microedition.lcdui.Choice;
import javax.microedition.lcdui.ChoiceGroup;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Form;
import javax.microedition.rms.RecordStore;

/**
 * The sound setting. Record 3 of the store holds the index chosen in cg: 0 On, 1 Off.
 */
public class Sound
{
  public Form soundForm;
  public ChoiceGroup cg;
  public Command Save;
  private String storeName;

  public Sound(String storeName)
  {
    this.storeName = storeName;
    cg = new ChoiceGroup("Sound", Choice.EXCLUSIVE, new String[] {"On", "Off"}, null);
    // Preselects Off when the store can't be read, since getSoundStatus then answers false.
    cg.setSelectedIndex(getSoundStatus() ? 0 : 1, true);
    Save = new Command("Save", Command.SCREEN, 1);
    soundForm = new Form("Sound");
    soundForm.append(cg);
    soundForm.addCommand(Save);
  }

  public void setSound(int index)
  {
    try
    {
      RecordStore records = RecordStore.openRecordStore(storeName, true);
      // The cast keeps the low 8 bits of index, so the form's indices 0 and 1 are stored
      // unchanged.
      records.setRecord(3, new byte[] {(byte) index}, 0, 1);
      records.closeRecordStore();
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
  }

  /**
   * True when the stored choice is On.
   */
  public boolean getSoundStatus()
  {
    try
    {
      RecordStore records = RecordStore.openRecordStore(storeName, true);
      byte[] sound = records.getRecord(3);
      records.closeRecordStore();
      return sound[0] == 0;
    }
    catch (Exception e)
    {
      System.out.println(e);
    }
    return false;
  }
}
