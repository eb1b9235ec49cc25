/*
 * Interface that gives read access to a device repository, group, name, category, sync state and
 * token, and can reset, change the sync state and update options for a sheet key.
 */
package app.home;

import app.api.ItemType;
import app.repository.ExpenseRepository;
import repository.Category;

import com.elroria.app.data.Group;

import java.util.Map;

public interface AppStateStore {
   ExpenseRepository getDevice();

   Group getGroup();

   String getName();

   Category getSettingsKind();

   ItemType getSyncState();

   String getToken();

   void reset();

   void setSyncState(ItemType syncState);

   void updateOptions(home.SheetKey chatType, Map options);
}
