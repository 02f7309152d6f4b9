package unnamed;

import java.io.IOException;
import java.util.Enumeration;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

/**
 * Main playlist screen. It paints through an offscreen buffer and a layer stack built on the first
 * paint. The static accessors below give the renderers its state.
 */
public final class PlaylistCanvas extends Canvas implements CommandListener,
		PlayerListener {

	/**
	 * Controller managing this canvas
	 */
	private AppController controller;

	/*
	 * Station data
	 */
	/**
	 * Pool for items being displayed
	 */
	private String[] items = new String[0];
	/**
	 * Index of the selected item, -1 if no item selected
	 */
	private int selectedIndex = 0;
	/**
	 * Index of the currently playing item, -1 if nothing is playing
	 */
	private int playingIndex = -1;

	/*
	 * Player status
	 */
	private int volume = 0;
	/**
	 * Current player status string
	 */
	private String status = "";
	/**
	 * Last pressed direction key
	 */
	private int lastKey = 0;

	/*
	 * Commands and soft buttons
	 */
	private Command exitCommand;
	private Command playCommand;
	private Command stopCommand;
	private Command cancelCommand;
	private Command editCommand;
	private Command deleteCommand;
	private Command addCommand;
	private Command helpCommand;
	private Command langCommand;

	/**
	 * Image resource paths, loaded as images
	 */
	private static final String[] imagePaths = {
			"/i/up.png",
			"/i/up_pressed.png",
			"/i/dot.png",
			"/i/bg-tl.png",
			"/i/b-tr.png",
			"/i/g-tr.png",
			"/i/bg-tr.png",
			"/i/b-tr-2.png",
			"/i/black-tl.png", };
	/*
	 * Loaded images
	 */
	private Image[] images = new Image[PlaylistCanvas.imagePaths.length];

	/*
	 * Available fonts
	 */
	private Font bigFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_LARGE);
	private Font boldBigFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_BOLD, Font.SIZE_LARGE);
	private Font underlinedBigFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_UNDERLINED, Font.SIZE_LARGE);
	private Font boldSmallFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_BOLD, Font.SIZE_SMALL);
	private Font smallFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_PLAIN, Font.SIZE_SMALL);
	private Font underlinedSmallFont = Font.getFont(Font.FACE_PROPORTIONAL,
			Font.STYLE_UNDERLINED, Font.SIZE_SMALL);

	/*
	 * Other screen parameters
	 */
	private boolean colorDisplay;

	/**
	 * Offscreen buffer image
	 */
	private Image buffer = null;

	/**
	 * Layout items. Each layout item paints certain region of the screen. The
	 * first and the last layers paint over the whole screen, intermediate
	 * layers paint their own vertical regions one below another.
	 */
	private LayoutItem[] layers;

	/**
	 * Create a playlist canvas
	 * 
	 * @param controller
	 *            application controller
	 */
	public PlaylistCanvas(AppController controller) {
		this.controller = controller;

		loadImages();

		// Create common commands
		Localizer loc = this.controller.getLocalizer();
		playCommand = new Command(loc.getString("Play"), Command.SCREEN, 1);
		cancelCommand = new Command(loc.getString("Stop"), Command.STOP, 2);
		editCommand = new Command(loc.getString("Edit"), Command.SCREEN, 3);
		addCommand = new Command(loc.getString("Add"), Command.SCREEN, 4);
		deleteCommand = new Command(loc.getString("Delete"), Command.SCREEN, 5);
		helpCommand = new Command(loc.getString("Help"), Command.SCREEN, 6);
		langCommand = new Command(loc.getString("Lang"), Command.SCREEN, 7);
		stopCommand = new Command(loc.getString("Stop"), Command.STOP, 1);
		exitCommand = new Command(loc.getString("Exit"), Command.EXIT, 1);

		// selectedIndex is still 0 here, so Stop is added. refresh() later sets the Play/Stop pair
		// from the station store.
		if (selectedIndex > -1) {
			this.removeCommand(playCommand);
			addCommand(stopCommand);
		} else {
			this.removeCommand(stopCommand);
			addCommand(playCommand);
			addCommand(editCommand);
		}
		addCommand(addCommand);
		addCommand(helpCommand);
		addCommand(langCommand);
		addCommand(exitCommand);
		setCommandListener(this);

		if (this.controller.player != null) {
			this.controller.player.listener = this;
		}
		StationStore settings = this.controller.settings;
		settings.listener = this;

		// Check if display is color or not
		colorDisplay = this.controller.display.isColor();
	}

	/**
	 * Refresh screen
	 */
	public final void refresh() {
		// Copies selection, playing index and volume from the controller so that paint and
		// the renderers read these fields.
		StationStore settings = controller.settings;
		selectedIndex = settings.selectedIndex;
		playingIndex = controller.playingIndex;
		volume = controller.getVolume();

		// With no selection there is nothing to play, stop or delete. Otherwise Stop is offered
		// only for the station that is playing.
		if (selectedIndex == -1) {
			removeCommand(playCommand);
			removeCommand(stopCommand);
			removeCommand(deleteCommand);
			removeCommand(editCommand);

		} else {
			addCommand(deleteCommand);
			addCommand(editCommand);

			if (selectedIndex == playingIndex) {
				removeCommand(playCommand);
				addCommand(stopCommand);
			} else {
				removeCommand(stopCommand);
				addCommand(playCommand);
			}
		}

		repaint();
	}

	/**
	 * Process key press
	 * <p>
	 * 
	 * @param keyCode
	 *            code of pressed key
	 */
	public final void keyPressed(int keyCode) {
		// Kept for the renderers through getLastKey and cleared again on key release.
		lastKey = getGameAction(keyCode);
		repaint();
	}

	/**
	 * Process key release
	 * <p>
	 * 
	 * @param keyCode
	 *            code of released key
	 */
	public final void keyReleased(int keyCode) {
		lastKey = 0;

		// Navigation acts on key release. UP and DOWN wrap around the list, and an empty list
		// leaves the selection unchanged.
		switch (getGameAction(keyCode)) {

		case UP:
			AppController c = controller;
			StationStore settings = c.settings;
			if (settings.titles.size() > 0) {
				if (settings.selectedIndex > 0) {
					settings.setSelectedIndex(settings.selectedIndex - 1);
				} else {
					settings.setSelectedIndex(settings.titles.size() - 1);
				}
			}
			c.getListScreen().refresh();
			break;
		case DOWN:
			c = controller;
			settings = c.settings;
			if (settings.titles.size() > 0) {
				if (settings.selectedIndex < settings.titles.size() - 1) {
					settings.setSelectedIndex(settings.selectedIndex + 1);
				} else {
					settings.setSelectedIndex(0);
				}
			}

			c.getListScreen().refresh();
			break;
		case LEFT:
			c = controller;
			settings = c.settings;
			// The volume is stepped by 10 down to 0 and up to 100.
			if (settings.volume > 0) {
				settings.volume = settings.volume - 10;
				c.player.setVolume(settings.volume);
			}

			c.getListScreen().refresh();
			break;
		case RIGHT:
			c = controller;
			settings = c.settings;
			if (settings.volume < 100) {
				settings.volume = settings.volume + 10;
				c.player.setVolume(settings.volume);
			}

			c.getListScreen().refresh();
			break;

		case FIRE:
			// FIRE stops the selected station if it is the one playing and connects otherwise.
			// With no selection it opens the Add form.
			if (selectedIndex > -1) {
				if (playingIndex != -1) {
					if (playingIndex == selectedIndex) {
						controller.endOperation(this);
					} else {
						controller.connect();
					}
				} else if (selectedIndex > -1) {
					controller.connect();
				}
			} else {
				controller.showAddScreen();
			}
			break;
		}
	}

	/**
	 * Process menu events
	 * <p>
	 * 
	 * @param cmd
	 *            event command
	 * @param disp
	 *            source displayable
	 */
	public final void commandAction(Command cmd, Displayable disp) {
		// The active task and screen are cleared before shutdown. notifyDestroyed does not call
		// destroyApp itself, so destroyApp is called first.
		if (cmd == exitCommand) {
			controller.activeTask = null;
			controller.setScreen(null);
			controller.midlet.destroyApp(true);
			controller.midlet.notifyDestroyed();
			return;
		}

		if (cmd == playCommand) {
			controller.connect();
			return;
		}

		if (cmd == stopCommand) {
			controller.endOperation(this);
			return;
		}

		if (cmd == cancelCommand) {
			controller.endOperation(this);
			return;
		}

		if (cmd == editCommand) {
			StationStore settings = controller.settings;
			controller.getEditScreen().showStation(
					settings.getStation(settings.selectedIndex));
			controller.activeTask = null;
			controller.setScreen(controller.getEditScreen());
			return;
		}

		if (cmd == deleteCommand) {
			AppController c = controller;
			StationStore settings = c.settings;

			// The new selection is set before the entries are removed. It is the item above, else
			// index 0, where the station below moves up, else -1 when the only station goes.
			int index = settings.selectedIndex;
			int newSelectedIndex = index;
			if (index > 0) {
				newSelectedIndex--;
			} else if (settings.titles.size() == 1) {
				newSelectedIndex = -1;
			}
			settings.setSelectedIndex(newSelectedIndex);

			// urls and titles are parallel vectors and must lose the same index.
			settings.urls.removeElementAt(index);
			settings.titles.removeElementAt(index);

			settings.notifyListener();

			c.getListScreen().refresh();
			return;
		}

		if (cmd == addCommand) {
			controller.showAddScreen();
			return;
		}

		if (cmd == helpCommand) {
			controller.showActionScreen(1);
			return;
		}

		if (cmd == langCommand) {
			AppController c = controller;
			c.activeTask = null;
			StationPicker picker = c.getSettingsScreen();
			Localizer localizer = c.localizer;
			// Preselects the matching entry in the picker before the settings screen is shown.
			if (picker.languages != null) {
				for (int i = 0; i < picker.languages.length; i++) {
					if (picker.languages[i].equals(localizer)) {
						picker.languageList.setSelectedIndex(i, true);
						break;
					}
				}
			}
			c.setScreen(c.getSettingsScreen());
			return;
		}
	}

	public final void paint(Graphics gx) {

		// The buffer and layers are built once, sized to the first clip, and reused by every later
		// paint.
		if (buffer == null) {
			buffer = Image.createImage(gx.getClipWidth(), gx.getClipHeight());

			int bufferHeight = buffer.getHeight();

			/*
			 * Height taken by the level meter and the header
			 */
			LevelMeter levelMeter = new LevelMeter(this);
			HeaderRenderer header = new HeaderRenderer(this);
			LayoutItem mainLayer = null;
			int offerHeight = levelMeter.preferredHeight + header.height;

			int localY = 0;
			int mainHeight = bufferHeight - offerHeight;

			int rowHeight = localY + smallFont.getHeight();
			int selectedRowHeight = localY + bigFont.getHeight();

			// Example: mainHeight 160 with a small font of 16 and a big font of 20 gives 10 rows.
			// Nine small rows plus one big selected row need 164, so 9 rows are used.
			int rows = mainHeight / rowHeight;
			// Under three rows: one highlighted row in whichever font fits, or two scrolling rows
			// when a big and a small row both fit.
			if (rows < 3) {
				if (mainHeight < localY + bigFont.getHeight()
						+ smallFont.getHeight()) {
					if (mainHeight < localY + bigFont.getHeight()) {
						mainLayer = new HighlightedRowRenderer(this, smallFont,
								boldSmallFont, mainHeight);
					} else {
						mainLayer = new HighlightedRowRenderer(this, bigFont,
								boldBigFont, mainHeight);
					}
				} else {
					mainLayer = new ScrollingListRenderer(this, 2, mainHeight);
				}
			} else if (mainHeight < (rows - 1) * rowHeight + selectedRowHeight) {
				mainLayer = new ScrollingListRenderer(this, rows - 1,
						mainHeight);
			} else {
				mainLayer = new ScrollingListRenderer(this, rows, mainHeight);
			}

			// Order matters: the border paints first over the whole buffer and the header last on
			// top. The middle layers are stacked by getHeight.
			layers = new LayoutItem[] { new BorderPainter(this), mainLayer,
					levelMeter, header, };

		}

		/*
		 * Draw the layers into the offscreen buffer
		 */

		int bufferWidth = buffer.getWidth();
		int bufferHeight = buffer.getHeight();

		Graphics bufferG = buffer.getGraphics();

		// Render first layer over the whole buffer
		layers[0].draw(bufferG, 0, 0, bufferWidth, bufferHeight);

		// Render intermediate layers one below another
		int y = 0;
		for (int i = 1; i < layers.length - 1; i++) {
			int mainH = layers[i].getHeight();
			layers[i].draw(bufferG, 0, y, bufferWidth, mainH);
			y += mainH;
		}

		// Render last layer over the whole buffer
		layers[layers.length - 1].draw(bufferG, 0, 0, bufferWidth, bufferHeight);

		// Render the results
		gx.drawImage(buffer, 0, 0, Graphics.LEFT | Graphics.TOP);
	}

	/**
	 * Set items to display in playlist
	 * <p>
	 * 
	 * @param members
	 *            list items
	 * @param count
	 *            number of items
	 */
	public final synchronized void setItems(Enumeration members, int count) {
		// The array is reallocated only when count changes. count must be at least the number of
		// elements enumerated, or the copy runs past the array.
		if (items.length != count) {
			items = null;
			items = new String[count];
		}
		int index = 0;
		while (members.hasMoreElements()) {
			items[index] = (String) members.nextElement();
			index++;
		}
	}

	public final synchronized void playerUpdate(Player player, String event,
			Object eventData) {
		// The raw event name becomes the status text.
		status = event;
		repaint();
	}

	/**
	 * Load images used in playlist canvas drawing
	 */
	private void loadImages() {
		// An image that fails to load leaves its slot null, so the renderers must cope with null
		// entries.
		for (int i = 0; i < imagePaths.length; i++) {
			try {
				images[i] = Image.createImage(imagePaths[i]);
			} catch (IOException e) {
			}
		}
	}

	static int getSelectedIndex(PlaylistCanvas canvas) {
		return canvas.selectedIndex;
	}

	static int getPlayingIndex(PlaylistCanvas canvas) {
		return canvas.playingIndex;
	}

	static String[] getItems(PlaylistCanvas canvas) {
		return canvas.items;
	}

	static Font getSmallFont(PlaylistCanvas canvas) {
		return canvas.smallFont;
	}

	static Font getBigFont(PlaylistCanvas canvas) {
		return canvas.bigFont;
	}

	static Image[] getImages(PlaylistCanvas canvas) {
		return canvas.images;
	}

	static boolean isColorDisplay(PlaylistCanvas canvas) {
		return canvas.colorDisplay;
	}

	static Font getBoldBigFont(PlaylistCanvas canvas) {
		return canvas.boldBigFont;
	}

	static Font getBoldSmallFont(PlaylistCanvas canvas) {
		return canvas.boldSmallFont;
	}

	static String getStatus(PlaylistCanvas canvas) {
		return canvas.status;
	}

	static int getLastKey(PlaylistCanvas canvas) {
		return canvas.lastKey;
	}

	static int getVolume(PlaylistCanvas canvas) {
		return canvas.volume;
	}

}
