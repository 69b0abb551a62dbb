// Stand-in for the code generator host's API (not the host's own code): the frame of a mode's page.
// A bar at its top chooses, adds, removes, renames and comments the mode's initializers; below it
// lies the panel (getIt()) that the mode's viewer fills.
package com.microchip.mplab.modules.pcg.core;

import com.microchip.mplab.modules.pcg.core.elements.Initializer;
import com.microchip.mplab.modules.pcg.core.events.ViewerEvent;
import com.microchip.mplab.modules.pcg.core.events.ViewerEventListener;

import java.awt.BorderLayout;
import java.awt.FlowLayout;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import javax.swing.AbstractListModel;
import javax.swing.ComboBoxModel;
import javax.swing.JButton;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextField;

public class ModeContainer extends JPanel {

    private final List<ViewerEventListener> listeners = new CopyOnWriteArrayList<>();
    private List<Initializer> initializers = List.of();
    private final JPanel it = new JPanel();
    private final InitializersModel initializersModel = new InitializersModel();
    private final JComboBox<Initializer> initializerBox = new JComboBox<>(initializersModel);
    private final JButton addButton = new JButton("Add");
    private final JButton removeButton = new JButton("Remove");
    private final JTextField nameField = new JTextField(12);
    private final JTextField commentField = new JTextField(20);
    private boolean showing;

    public ModeContainer() {
        initializerBox.addActionListener(e -> {
            if (!showing && initializerBox.getSelectedIndex() >= 0) {
                fireViewerEvent("action", "initializerChanged", initializerBox.getSelectedIndex());
            }
        });
        addButton.addActionListener(e -> fireViewerEvent("action", "addInitializer", null));
        removeButton.addActionListener(e -> fireViewerEvent("action", "removeInit", null));
        nameField.addActionListener(e -> {
            fireViewerEvent("action", "initializerNameChanged", nameField.getText());
            initializerBox.repaint();
        });
        commentField.addActionListener(e -> fireViewerEvent("action", "initializerComment", commentField.getText()));
    }

    public JPanel getIt() {
        return it;
    }

    public void relayout() {
        JPanel bar = new JPanel(new FlowLayout(FlowLayout.LEADING));
        bar.add(new JLabel("Initializer:"));
        bar.add(initializerBox);
        bar.add(addButton);
        bar.add(removeButton);
        bar.add(new JLabel("Name:"));
        bar.add(nameField);
        bar.add(new JLabel("Comment:"));
        bar.add(commentField);
        removeAll();
        setLayout(new BorderLayout());
        add(bar, BorderLayout.NORTH);
        add(it, BorderLayout.CENTER);
        revalidate();
    }

    public void setInitializers(List<Initializer> initializers) {
        this.initializers = initializers;
        initializersModel.changed();
    }

    /**
     * Shows initializer index, its name and its comment in the bar, without firing an event.
     */
    public void setSelectedInitializer(int index) {
        showing = true;
        initializersModel.changed();
        initializerBox.setSelectedIndex(index);
        Initializer initializer = initializers.get(index);
        nameField.setText(initializer.getName());
        commentField.setText(initializer.getComment());
        showing = false;
    }

    public void fireViewerEvent(String type, String property, Object value) {
        ViewerEvent event = new ViewerEvent(type, property, value);
        for (ViewerEventListener listener : listeners) {
            listener.viewerChanged(event);
        }
    }

    public void addViewerListener(ViewerEventListener listener) {
        listeners.add(listener);
    }

    public void removeViewerListener(ViewerEventListener listener) {
        listeners.remove(listener);
    }

    protected void cleanUp() {
        listeners.clear();
    }

    /**
     * A combo box model over the mode's own list, so that added and removed initializers show.
     */
    private class InitializersModel extends AbstractListModel<Initializer> implements ComboBoxModel<Initializer> {

        private Object selected;

        void changed() {
            fireContentsChanged(this, 0, Math.max(0, initializers.size() - 1));
        }

        @Override
        public int getSize() {
            return initializers.size();
        }

        @Override
        public Initializer getElementAt(int index) {
            return initializers.get(index);
        }

        @Override
        public void setSelectedItem(Object item) {
            selected = item;
            fireContentsChanged(this, -1, -1);
        }

        @Override
        public Object getSelectedItem() {
            return selected;
        }
    }
}
