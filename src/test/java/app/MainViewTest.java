package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.lang.reflect.Field;

import javax.swing.JLabel;
import javax.swing.SwingUtilities;

import org.junit.Test;

import app.data.MainPanel;
import app.data.UnitLoadPanel;

public class MainViewTest {
	@Test
	public void theMainViewOpensOnANewStringerPalletWithItsMenus() throws Exception {
		UnitLoadPanel session = MainView.session();
		MainPanel main = MainView.main();
		String[] menus = {"File", "Export", "Options", "Tools", "Help"};
		assertEquals(menus.length, main.menuBar.getMenuCount());
		for (int i = 0; i < menus.length; i++)
			assertEquals(menus[i], main.menuBar.getMenu(i).getText());
		Field tabs = MainPanel.class.getDeclaredField("tabLabels");
		tabs.setAccessible(true);
		JLabel[] tabLabels = (JLabel[]) tabs.get(main);
		assertEquals(3, tabLabels.length);
		for (JLabel tab : tabLabels)
			assertTrue(SwingUtilities.isDescendingFrom(tab, main) && tab.getIcon() != null);
		assertFalse(session.getSpecs().isSingleUseSelected());
		assertEquals(3, app.quanenor.StringerPanel.stringers.size());
	}
}
