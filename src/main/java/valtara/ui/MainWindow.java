package valtara.ui;

import java.awt.Dimension;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.image.BufferedImage;

import javax.swing.ImageIcon;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.WindowConstants;

import valtara.capture.Capture;
import valtara.utils.Settings;
import valtara.utils.Timer;

/**
 * Main window: shows a live copy of the screen region in its settings, captured again every
 * update interval. Its menu opens the settings form, steps the zoom and toggles follow mouse and
 * grey.
 */
public class MainWindow extends JFrame
{
    /**
     * Settings that the capture reads and the settings form writes into
     */
    private Settings settings;
    /**
     * Capture object for the live view
     */
    private Capture capture;
    /**
     * Time since the last capture
     */
    private Timer timer;
    /**
     * Checks the time since the last capture every MIN_REFRESH_TIME seconds
     */
    private javax.swing.Timer refreshTimer;
    /**
     * Shows the last capture
     */
    private JLabel labelCapture;

    /**
     * Creates the main window with default settings and starts the live view
     */
    public MainWindow()
    {
        settings = new Settings();
        capture = new Capture();
        timer = new Timer();
        initComponents();
        RefreshCapture();
        refreshTimer = new javax.swing.Timer(Timer.SecondsToMS(Settings.MIN_REFRESH_TIME), new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                if (timer.getElapsedTimeInSeconds() >= settings.getUpdateTimer())
                {
                    RefreshCapture();
                }
            }
        });
        refreshTimer.start();
    }

    /**
     * Builds the menu and the label for the live view
     */
    private void initComponents()
    {
        setTitle(Settings.TITLE + " " + Settings.VERSION);
        setDefaultCloseOperation(WindowConstants.EXIT_ON_CLOSE);
        labelCapture = new JLabel();
        getContentPane().add(labelCapture);

        JMenu menu = new JMenu("Menu");
        JMenuItem itemSettings = new JMenuItem("Settings");
        itemSettings.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                OpenSettings();
            }
        });
        menu.add(itemSettings);
        menu.addSeparator();

        JMenuItem itemZoomIn = new JMenuItem("Zoom In");
        itemZoomIn.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                settings.ZoomIn();
            }
        });
        menu.add(itemZoomIn);

        JMenuItem itemZoomOut = new JMenuItem("Zoom Out");
        itemZoomOut.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                settings.ZoomOut();
            }
        });
        menu.add(itemZoomOut);

        JMenuItem itemZoomReset = new JMenuItem("Reset Zoom");
        itemZoomReset.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                settings.ZoomReset();
            }
        });
        menu.add(itemZoomReset);
        menu.addSeparator();

        final JCheckBoxMenuItem itemFollowMouse = new JCheckBoxMenuItem("Follow Mouse");
        itemFollowMouse.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                settings.setFollowMouse(itemFollowMouse.isSelected());
            }
        });
        menu.add(itemFollowMouse);

        final JCheckBoxMenuItem itemGrey = new JCheckBoxMenuItem("Grey");
        itemGrey.addActionListener(new ActionListener()
        {
            public void actionPerformed(ActionEvent evt)
            {
                settings.setFilterGrey(itemGrey.isSelected());
            }
        });
        menu.add(itemGrey);

        JMenuBar menuBar = new JMenuBar();
        menuBar.add(menu);
        setJMenuBar(menuBar);
    }

    /**
     * Captures the region in the settings, shows it and sizes the window to it
     */
    private void RefreshCapture()
    {
        timer.reset();
        BufferedImage image = capture.CaptureScreen(settings);
        labelCapture.setIcon(new ImageIcon(image));
        // Never smaller than the minimum size; packed only when the size changes.
        Dimension size = new Dimension(Math.max(image.getWidth(), Settings.MAIN_WINDOW_MIN_WIDTH),
            Math.max(image.getHeight(), Settings.MAIN_WINDOW_MIN_HEIGHT));
        if (!size.equals(getContentPane().getSize()))
        {
            labelCapture.setPreferredSize(size);
            pack();
        }
    }

    /**
     * Opens a settings form that edits and saves into this window's settings
     */
    private void OpenSettings()
    {
        SettingsWindow settingsWindow = new SettingsWindow();
        settingsWindow.setMain(this);
        settingsWindow.LoadSettings(getSettings());
        settingsWindow.setVisible(true);
    }

    /**
     * Return the settings of the live view
     */
    public Settings getSettings()
    {
        return settings;
    }

    /**
     * @param args the command line arguments
     */
    public static void main(String args[])
    {
        java.awt.EventQueue.invokeLater(new Runnable()
        {
            public void run()
            {
                new MainWindow().setVisible(true);
            }
        });
    }
}
