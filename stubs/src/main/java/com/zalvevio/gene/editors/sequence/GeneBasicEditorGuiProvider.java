// Stand-in for the workbench's basic sequence editor view: each reference with its reads placed under it, as text.
package com.zalvevio.gene.editors.sequence;

import com.zalvevio.api.clc.plugins.editors.graphics.sequence.EditorGuiProvider;
import com.zalvevio.api.free.datatypes.ClcObject;
import com.zalvevio.api.free.datatypes.bioinformatics.sequencecluster.ReadMappingObject;
import com.zalvevio.gene.editors.sequencecluster.GeneAssemblyEditor;

import java.awt.Font;
import javax.swing.JComponent;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;

public class GeneBasicEditorGuiProvider extends EditorGuiProvider {
    private final GeneAssemblyEditor editor;

    public GeneBasicEditorGuiProvider(GeneAssemblyEditor editor) {
        this.editor = editor;
    }

    public GeneAssemblyEditor getEditor() {
        return editor;
    }

    /** The text the view shows: per reference, its residues and then each read at its place. */
    public String getText() {
        StringBuilder sb = new StringBuilder();
        for (ClcObject o : editor.getEditorModel().getObjects()) {
            ReadMappingObject m = (ReadMappingObject) o;
            for (int r = 0; r < m.getReferences().size(); r++) {
                sb.append(m.getReferences().get(r).getName()).append('\n');
                sb.append(m.getReferences().get(r).getSequenceString()).append('\n');
                for (ReadMappingObject.MappedRead read : m.getReads()) {
                    if (read.getReference() == r) {
                        sb.append(" ".repeat(read.getStart())).append(read.isReverse() ? read.getBases().toLowerCase() : read.getBases())
                                .append("  ").append(read.getName()).append('\n');
                    }
                }
            }
        }
        return sb.toString();
    }

    @Override
    public JComponent createView() {
        JTextArea text = new JTextArea(getText());
        text.setEditable(false);
        text.setFont(new Font(Font.MONOSPACED, Font.PLAIN, 12));
        return new JScrollPane(text);
    }
}
