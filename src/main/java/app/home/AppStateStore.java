package app.home;

import app.api.ItemType;
import app.repository.ExpenseRepository;
import app.repository.SettingsKind;

import com.elroria.app.data.Group;

import java.util.Map;

/**
 * Apart from reset, setSyncState and updateOptions, every member here is a getter.
 */
public interface AppStateStore {
   ExpenseRepository getDevice();

   Group getGroup();

   String getName();

   SettingsKind getSettingsKind();

   ItemType getSyncState();

   String getToken();

   void reset();

   void setSyncState(ItemType syncState);

   void updateOptions(ChatType chatType, Map options);
}
