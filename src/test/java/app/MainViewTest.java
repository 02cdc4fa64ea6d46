package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.junit.Test;

import app.data.UnitLoadPanel;

public class MainViewTest {
	@Test
	public void theMainViewOpensOnANewStringerPalletWithItsMenus() throws Exception {
		UnitLoadPanel session = MainView.session();
		assertEquals(5, MainView.main().menuBar.getMenuCount());
		assertFalse(session.getSpecs().isSingleUseSelected());
		assertEquals(3, app.quanenor.StringerPanel.stringers.size());
	}
}
