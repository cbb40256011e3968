/*
 * Builds a modeless dialog that loads a font file, trying TrueType first and then Type 1, and lets
 * the user pick a point size, bold and italic, one of the Unicode ranges the font can display, and
 * either a first and last character or a filter file. The listeners send control changes into
 * updatePreview, which rebuilds selectedFont. They also keep the range list, the two character
 * combos and the two character text fields in step. The combos hold four spaces plus the
 * character, the text fields hold its decimal code, and the private helpers convert between the
 * two. After OK or Cancel the caller reads getOption, getSelectedFont, getFontFile and
 * getFontFilter, and getFontFilter chooses between the typed range and the filter file by whether
 * the character fields are enabled.
 */
package com.microchip.graphicsresourceconverter;

import com.microchip.grc.lib.file.font.filter.FontFilter;

import java.awt.BorderLayout;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.FontFormatException;
import java.awt.FontMetrics;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusEvent;
import java.awt.event.FocusListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.font.TextAttribute;
import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import javax.swing.Box;
import javax.swing.BoxLayout;
import javax.swing.GroupLayout;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JLabel;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JTextField;
import javax.swing.ListSelectionModel;
import javax.swing.SwingConstants;
import javax.swing.border.EtchedBorder;
import javax.swing.border.TitledBorder;
import javax.swing.event.ListSelectionEvent;
import javax.swing.event.ListSelectionListener;
import javax.swing.filechooser.FileNameExtensionFilter;
import javax.swing.text.MutableAttributeSet;

/**
 * The font style chooser for characters to be converted.
 * 
 */
public class FontStyleChooser extends JDialog
{
	/**
	 * Stays -1 until OK sets JOptionPane.OK_OPTION (0) or Cancel sets JOptionPane.CANCEL_OPTION.
	 * Closing the window any other way leaves it at -1.
	 */
	protected int Closed_Option = -1;

	/**
	 * Built during field initialisation from the static fontSizes array, so fontSizes has to be
	 * assigned before any dialog is constructed.
	 */
	protected InputList fontSizeInputList = new InputList(fontSizes, "Point Size:");
	protected MutableAttributeSet attributes; 
	protected JCheckBox boldCheckBox = new JCheckBox("Bold");
	protected JCheckBox italicCheckBox = new JCheckBox("Italic");
	/**
	 * Shows the font height at the chosen size, drawn in the chosen style at 12 points.
	 */
	protected FontLabel previewLabel;	
	
	/**
	 * Holds the names from FontRange.UNICODE_RANGE_NAMES whose range has at least one character
	 * the font can display. The selected name chooses the range that the character combos are
	 * filled from.
	 */
	protected JComboBox unicodeRange;
	
	/**
	 * Items are four spaces followed by one character, e.g. "    A". The matching text field holds
	 * the same character as a decimal code, e.g. "65".
	 */
	protected JComboBox firstCharCmbo;
	protected JComboBox lastCharCmbo;
	protected JTextField firstCharTxt;
	protected JTextField lastCharTxt;
	public static String[] fontNames;
	public static String[] fontSizes;
	private String[] fontWeigth;
	
	private GraphicsResourceConverterView parent;
	/**
	 * Shows the chosen filter file's name, and its tooltip holds the absolute path that
	 * getFontFilter opens.
	 */
	private JLabel fontFilterLabel;

	// Selected font
	private Font ttfBase;
	/**
	 * Starts as the loaded font and is replaced on each updatePreview call with a copy in the
	 * chosen style and size.
	 */
	private Font selectedFont;
	private File fontFile;

	/**
	 * Constructor
	 * 
	 * @param owner	parent view
	 * @param fontFile  font file
	 */
	public FontStyleChooser(GraphicsResourceConverterView owner, File fontFile) throws GraphicsResourceException
	{
		// The third argument makes the dialog modeless, so showing it does not block; callers
		// learn the outcome from getOption once the dialog is disposed.
		super (owner.getFrame(), "Font Style Chooser", false);
		parent = owner;
		
		try
		{
			// Open the file as a TrueType font, falling back to Type 1
			ttfBase = Font.createFont(Font.TRUETYPE_FONT, fontFile);
			selectedFont = ttfBase;
			this.fontFile = fontFile;
			
		} catch (FontFormatException e)
		{
			try
			{
				// Only a FontFormatException from the TrueType attempt reaches this fallback. An
				// IOException from that attempt goes straight to the outer handler.
				ttfBase = Font.createFont(Font.TYPE1_FONT, fontFile);
				selectedFont = ttfBase;
				this.fontFile = fontFile;
			} catch (FontFormatException exception)
			{
				throw new GraphicsResourceException(exception.getMessage());
			} catch (IOException exception)
			{
				throw new GraphicsResourceException(exception.getMessage());
			}
		} catch (IOException e)
		{
			throw new GraphicsResourceException(e.getMessage());
		}
				
		String title = fontFile.getName() + ":  Style Chooser";
		
		setTitle(title);
		getContentPane().setLayout(new BoxLayout(getContentPane(), BoxLayout.Y_AXIS));
		JPanel fontWeightPanel = new JPanel(new GridLayout(1, 2, 15, 2));
		fontWeightPanel.setBorder(new TitledBorder(new EtchedBorder(), "Font Style and Size"));
		
		// Font Size
		JPanel fontSizePanel = new JPanel();

		fontSizeInputList.setDisplayedMnemonic('s');
		fontSizeInputList.setToolTipText("Font size");
		// Size 12 is preselected, so updatePreview has a positive size on its first call at the
		// end of the constructor.
		fontSizeInputList.setSelectedInt(12);		
		fontSizeInputList.setSelectionMode(ListSelectionModel.SINGLE_SELECTION);
		fontSizePanel.add(fontSizeInputList);
		
		// Style panel
		JPanel stylePanel = new JPanel(new GridLayout(5, 1, 10, 2));
		
		boldCheckBox.setMnemonic('b');
		boldCheckBox.setToolTipText("Bold font");
		stylePanel.add(boldCheckBox);

		italicCheckBox.setMnemonic('i');
		italicCheckBox.setToolTipText("Italic font");
		stylePanel.add(italicCheckBox);
		
		JLabel lbl = new JLabel("Font Unicode Ranges:");
		lbl.setDisplayedMnemonic('r');
		unicodeRange = new JComboBox();		
		stylePanel.add(lbl);
		stylePanel.add(unicodeRange);
		
		fontWeightPanel.add(fontSizePanel);

		fontWeightPanel.add(stylePanel);

		getContentPane().add(fontWeightPanel);
		getContentPane().add(Box.createVerticalStrut(5));
		
		// Font preview
		JPanel previewPanel = new JPanel(new BorderLayout());
		previewPanel.setBorder(new TitledBorder(new EtchedBorder(), "Preview"));
		previewLabel = new FontLabel("Preview Font");

		previewPanel.add(previewLabel, BorderLayout.CENTER);
		getContentPane().add(previewPanel);
		
		//	Character range panel
		JPanel filterPanel = new JPanel();
		GroupLayout layout = new GroupLayout(filterPanel);
		filterPanel.setBorder(new TitledBorder(new EtchedBorder(), "Converted Character Range"));
		filterPanel.setLayout(layout);
			
		JLabel startLabel = new JLabel("Starting Character");
		startLabel.setDisplayedMnemonic('f');
		JLabel endLabel = new JLabel("Ending Character");
		endLabel.setDisplayedMnemonic('f');	
		
		Font convertFont = new Font("Tahoma", Font.PLAIN, 12);
		firstCharTxt = new JTextField();
		firstCharTxt.setHorizontalAlignment(SwingConstants.CENTER);
		firstCharTxt.setFont(convertFont);
		
		lastCharTxt = new JTextField();
		lastCharTxt.setHorizontalAlignment(SwingConstants.CENTER);
		lastCharTxt.setFont(convertFont);
		
		firstCharCmbo = new JComboBox();
		firstCharCmbo.setFont(convertFont);
		
		lastCharCmbo = new JComboBox();
		lastCharCmbo.setFont(convertFont);
		
		fontFilterLabel = new JLabel();
		fontFilterLabel.setFont(convertFont);
						
		JButton btFilterChooser = new JButton("Font Filter");
		btFilterChooser.setToolTipText("Select Font Filter File");		
		// This default is overwritten further down when OK becomes the default button, so Enter
		// activates OK.
		getRootPane().setDefaultButton(btFilterChooser);
		ActionListener filterActionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				int result;
								
				JFileChooser chooser = new JFileChooser();
				FileNameExtensionFilter filter = new FileNameExtensionFilter("Font Filtering File (*.txt)",	"txt");				
				chooser.setFileFilter(filter);
				chooser.setDialogTitle("Open Font Filter File");
				chooser.setCurrentDirectory(new File("."));
				chooser.setAcceptAllFileFilterUsed(false);

				result = chooser.showOpenDialog(GraphicsResourceConverterApp.getApplication().getMainFrame());
				if (result==JFileChooser.APPROVE_OPTION)
				{
					// The tooltip keeps the full path, because the label itself only shows the
					// file name.
					fontFilterLabel.setText(chooser.getSelectedFile().getName());
					fontFilterLabel.setToolTipText(chooser.getSelectedFile().getAbsolutePath());
					
					// Disabling the character fields is the signal getFontFilter reads to build
					// the filter from the file instead of from a character range. Listeners that
					// re-enable them also clear the label.
					firstCharTxt.setEnabled(false);
					lastCharTxt.setEnabled(false);
					firstCharCmbo.setEnabled(false);
					lastCharCmbo.setEnabled(false);				
				}
			}
		};
		btFilterChooser.addActionListener(filterActionListener);
		
		layout.setHorizontalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			            .addComponent(startLabel)
			            .addComponent(endLabel)
			            .addComponent(btFilterChooser))			    			          
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			            .addComponent(firstCharTxt)
			            .addComponent(lastCharTxt))
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			            .addComponent(firstCharCmbo)
			            .addComponent(lastCharCmbo)
			            .addComponent(fontFilterLabel))
		);
		
		layout.setVerticalGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			            .addComponent(startLabel)
			            .addComponent(firstCharTxt)
			            .addComponent(firstCharCmbo))
			    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			            .addComponent(endLabel)
			            .addComponent(lastCharTxt)
			            .addComponent(lastCharCmbo))
			    .addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
			            .addComponent(btFilterChooser)
			            .addComponent(fontFilterLabel))
		);		
		getContentPane().add(filterPanel);
		getContentPane().add(Box.createVerticalStrut(5));
		
		// Buttons
		JPanel controlPanel = new JPanel(new FlowLayout());
		JPanel p1 = new JPanel(new GridLayout(1, 2,	10, 2));
		JButton btOK = new JButton("OK");
		btOK.setToolTipText("Save and exit");
		getRootPane().setDefaultButton(btOK);
		ActionListener actionListener = new ActionListener() {
			public void actionPerformed(ActionEvent e)
			{
				Closed_Option = JOptionPane.OK_OPTION;
				dispose();
			}
		};
		btOK.addActionListener(actionListener);
		p1.add(btOK);
		
		JButton btCancel = new JButton("Cancel");
		btCancel.setToolTipText("Exit without save");
		actionListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				Closed_Option = JOptionPane.CANCEL_OPTION;
				dispose();
			}
		};
		btCancel.addActionListener(actionListener);
		p1.add(btCancel);
		
		controlPanel.add(p1);
		getContentPane().add(controlPanel);

		// Show
		pack();
		setResizable(false);
		
		// Centres the dialog on its owner after pack has fixed its size. If the owner is 800
		// pixels wide and the dialog is 400, x = (800 - 400) / 2 + topLeft.x = 200 + topLeft.x.
		// When the dialog is no smaller than the owner on an axis, it lines up with the owner's
		// edge.
		Container myParent = getParent();
	    Point topLeft = myParent.getLocationOnScreen();
	    Dimension parentSize = myParent.getSize();
	    Dimension mySize = getSize();
	    int x;
	    int y;
	    
	    if (parentSize.width > mySize.width)
	    	x = ((parentSize.width - mySize.width) / 2) + topLeft.x;
	    else
	    	x = topLeft.x;
	    
	    if (parentSize.height > mySize.height)
	    	y = ((parentSize.height - mySize.height)/2) + topLeft.y;
	    else
	    	y = topLeft.y;
		setLocation(x,y);

		// Refreshes the preview and re-enables the character range fields
		ListSelectionListener fontWeigthListSelectListener = new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				updatePreview();
				firstCharTxt.setEnabled(true);
				lastCharTxt.setEnabled(true);
				firstCharCmbo.setEnabled(true);
				lastCharCmbo.setEnabled(true);
				fontFilterLabel.setText("");
			}
		};

		ListSelectionListener fontSizeListSelectListener = new ListSelectionListener()
		{
			public void valueChanged(ListSelectionEvent e)
			{
				updatePreview();
			}
		};
		
		
		// Only the size list gets a listener here; changing the size updates the preview without
		// touching the character range.
		fontSizeInputList.addListSelectionListener(fontSizeListSelectListener);

		ActionListener italicCheckBoxListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent e)
			{
				updatePreview();
			}
		};

		ActionListener rangeListener = new ActionListener()
		{
			public void actionPerformed(ActionEvent evt)
			{				
				// Collects at most 16 displayable characters of the newly selected range, scanning
				// from its first code point and stopping once the array of 16 is full.
				String previewText = new String("No Preview");
				
				if(unicodeRange.getItemCount()>0)
				{
					int rangeChar[] = new int[16];
					int rangeCharIdx = 0;

					int rangeIdx = FontRange.getUnicodeIdx((String) unicodeRange.getSelectedItem());										
					Font ttfReal = ttfBase.deriveFont(12);
										
					for(int character = FontRange.UNICODE_RANGES[rangeIdx][0]; 
						character <= FontRange.UNICODE_RANGES[rangeIdx][1]; 
						character++)
					{
						if(ttfReal.canDisplay(character))
						{
							rangeChar[rangeCharIdx++] = (char)character;
							if(rangeCharIdx>=16) break;		
						}
					}
				
					previewText = new String(rangeChar, 0, rangeCharIdx);
					// Refills both character combos for the new range. Re-enabling the fields and
					// clearing the label below switches getFontFilter back to the typed range.
					updateConvertCharacterRange();
				}

				firstCharTxt.setEnabled(true);
				lastCharTxt.setEnabled(true);
				firstCharCmbo.setEnabled(true);
				lastCharCmbo.setEnabled(true);
				fontFilterLabel.setText("");
			}
		};		
		unicodeRange.addActionListener(rangeListener);		
		
		ItemListener firstCharCmboItemListener = new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e)
			{
				// A selection change fires one event for the deselected item and one for the
				// selected item, and only the selected one is acted on.
				if(e.getStateChange() == ItemEvent.SELECTED)
				{
					setConvertCharacterText(firstCharCmbo,firstCharTxt);
					String selectedChar =  (String)firstCharCmbo.getSelectedItem();				
					// Narrows the last combo to characters at or after the chosen first one. Its
					// item events keep lastCharTxt in step through lastCharCmboItemListener.
					// While updateConvertCharacterRange fills both combos the last one is still
					// empty here, and the fill adds its items itself.
					if(lastCharCmbo.getItemCount()>0)
						setComboTextRange(lastCharCmbo, selectedChar.charAt(4));					
				}
			}
		};
		
		ItemListener lastCharCmboItemListener = new ItemListener() 
		{
			public void itemStateChanged(ItemEvent e)
			{
				if(e.getStateChange() == ItemEvent.SELECTED)
					setConvertCharacterText(lastCharCmbo,lastCharTxt);				
			}

		};

		firstCharCmbo.addItemListener(firstCharCmboItemListener);
		lastCharCmbo.addItemListener(lastCharCmboItemListener);
				
		ActionListener charTextFieldAction = new ActionListener()
		{
			// Pressing Enter in a field runs the same steps as leaving it. The order matters: the
			// range check first makes both texts numeric and puts them in order, and only then do
			// the combos follow the texts.
			public void actionPerformed(ActionEvent evt)
			{				
				checkConvertCharacterRange(firstCharTxt, lastCharTxt);
				setConvertCharacterCombo(firstCharTxt, firstCharCmbo);
				setConvertCharacterCombo(lastCharTxt, lastCharCmbo);
			}
		};
		
		FocusListener charTextFieldFocus = new FocusListener()
		{
			public void focusGained(FocusEvent evt) {				
			}
			
			public void focusLost(FocusEvent evt) {
				checkConvertCharacterRange(firstCharTxt, lastCharTxt);
				setConvertCharacterCombo(firstCharTxt, firstCharCmbo);
				setConvertCharacterCombo(lastCharTxt, lastCharCmbo);				
			}			
		};
	
	
		firstCharTxt.addActionListener(charTextFieldAction);
		lastCharTxt.addActionListener(charTextFieldAction);
		
		firstCharTxt.addFocusListener(charTextFieldFocus);
		lastCharTxt.addFocusListener(charTextFieldFocus);
		
		italicCheckBox.addActionListener(italicCheckBoxListener);
		boldCheckBox.addActionListener(italicCheckBoxListener);

		// updateUnicodeRange must run before updateConvertCharacterRange, because the latter reads
		// the range that is selected in unicodeRange.
		updatePreview();
		updateUnicodeRange();
		updateConvertCharacterRange();	
	}
	
	/**
	 * Get the selected font
	 * 
	 * @return the selected font
	 */
	public Font getSelectedFont() {
		return this.selectedFont;
	}
	
	/**
	 * Get the selected font file
	 * 
	 * @return the selected font file
	 */
	public File getFontFile() {
		return this.fontFile;
	}
	
	/**
	 * Get the objects related to the font filter options
	 * 
	 * @return the font filter objects
	 */
	public FontFilter getFontFilter() {
		// Returns null only when reading the filter file fails, after the error has been shown to
		// the user.
		FontFilter fontFilter = null;
		
		if(firstCharTxt.isEnabled()){			
			String firstCharText = firstCharTxt.getText();
			String lastCharText = lastCharTxt.getText();				
			
			// The fields hold decimal codes as written by setConvertCharacterText, e.g. 'A' is
			// "65", read as decimal like checkConvertCharacterRange does. The cast keeps only the
			// low 16 bits.
			fontFilter =  new FontFilter((char)(Integer.parseInt(firstCharText)),
					(char)(Integer.parseInt(lastCharText)));		 
		}
		else{
			try {
				 // The path comes from the label's tooltip, which the Font Filter button's
				 // listener sets.
				 fontFilter = new FontFilter(fontFilterLabel.getToolTipText()); 
			}
		    catch(IOException e){
		    	JOptionPane.showMessageDialog(this, e.getMessage());
		    }			
		}	
		
		return fontFilter;
	}
	
	/**
	 * Get the parent window.
	 * 
	 * @return the parent window
	 */
	public GraphicsResourceConverterView getParentWindow()
	{
		return this.parent;
	}

	/**
	 * Get option closed
	 * 
	 * @return 0 if OK, JOptionPane.CANCEL_OPTION if cancelled, -1 otherwise
	 */
	public int getOption() {
		return this.Closed_Option;
	}

	/**
	 * Update the preview.
	 */
	protected void updatePreview()	
	{
		// Create a new font based on properties selected with various dialog options
		int size, style;

		// A non-positive size leaves both the preview and selectedFont unchanged.
		size = fontSizeInputList.getSelectedInt();
		if (size <= 0) return;

		Map<TextAttribute,Object> textAttribute = new HashMap<TextAttribute,Object>();
		textAttribute.put(TextAttribute.SIZE, (float)size);
		textAttribute.put(TextAttribute.FAMILY, ttfBase.getFamily());		
		// The font built from family and size is only used to read a base style, which the bold
		// and italic boxes are then OR-ed into. Both boxes set gives Font.BOLD | Font.ITALIC.
		Font ttfReal = Font.getFont(textAttribute);
		
		style = ttfReal.getStyle();

		if (italicCheckBox.isSelected()) style |=Font.ITALIC;
		if (boldCheckBox.isSelected()) style |=Font.BOLD;

		// This is what getSelectedFont returns, sized at the chosen point size rather than at the
		// preview size.
		this.selectedFont = ttfBase.deriveFont(style, size);

		// The preview is always shown at 12 points
		textAttribute.put(TextAttribute.SIZE, (float)12);
		Font previewFont = ttfBase.deriveFont(style, 12f);

		// The metrics come from selectedFont, so the height shown is for the chosen size even
		// though the label itself is drawn at 12 points.
		FontMetrics metrics = this.getFontMetrics(selectedFont);
		previewLabel.setFont(previewFont);
		String text = String.format("Font height %d pixels.", metrics.getHeight());
		previewLabel.setText(text);
		previewLabel.repaint();
	}
	
	/**
	 *  Update UnicodeRanges
	 */
	protected void updateUnicodeRange()
	{
		// List every range in which the font can display at least one character
		unicodeRange.removeAllItems();
		
		// Each range is scanned only until its first displayable code point, where the break below
		// moves on to the next range. So a range appears at most once, and ranges with nothing
		// displayable are left out.
		Font ttfReal = ttfBase.deriveFont(12);
		 		 
		for(int i=0; i<FontRange.UNICODE_RANGE_NAMES.length; i++)
		{
			for(int range = FontRange.UNICODE_RANGES[i][0]; 
					range <= FontRange.UNICODE_RANGES[i][1]; 
					range++)
			{
				if(ttfReal.canDisplay(range))
				{
					unicodeRange.addItem(FontRange.UNICODE_RANGE_NAMES[i]);
					break;
				}				
			}
		}
	}
	
	/**
	 * Update CharacterRanges
	 */
	protected void updateConvertCharacterRange()
	{
		// Both combos are emptied first so that the fill below starts clean. While firstCharCmbo
		// receives its first item, its listener fires with lastCharCmbo still empty.
		firstCharCmbo.removeAllItems();
		lastCharCmbo.removeAllItems();
		
		// Combo items are four spaces followed by the character, so 'A' becomes "    A" and
		// charAt(4) reads it back everywhere else; the format in setConvertCharacterCombo must stay
		// identical for setSelectedItem to match.
		int[] item = new int[5];
		int rangeIdx = FontRange.getUnicodeIdx((String)unicodeRange.getSelectedItem());
		
		// With nothing selected in unicodeRange the index is negative, and the combos stay empty.
		if(rangeIdx<0) return; // If no Unicode Ranges
		
		for(int character = 0; 
				character < 4; 
				character++)
		{
			// 0x20 is the space character, giving the four-space prefix that charAt(4) skips
			// everywhere.
			item[character] = 0x20;
		}
  
		Font ttfReal = ttfBase.deriveFont(12);
		
		for(int character = FontRange.UNICODE_RANGES[rangeIdx][0]; 
				character <= FontRange.UNICODE_RANGES[rangeIdx][1]; 
				character++)
		{
			if(ttfReal.canDisplay(character))
			{
				item[4] = character;
				// Each displayable code point goes into both combos, so both start with the same
				// full list for the range.
				firstCharCmbo.addItem(new String(item, 0, 5));
				lastCharCmbo.addItem(new String(item, 0, 5));
			}
		}
		
		// Defaults the range to the whole selection: first displayable character to last. The
		// explicit text updates below also cover a selection that does not change and so fires no
		// item event.
		firstCharCmbo.setSelectedIndex(0);
		lastCharCmbo.setSelectedIndex(lastCharCmbo.getItemCount()-1);
		
		setConvertCharacterText(firstCharCmbo,firstCharTxt);
		setConvertCharacterText(lastCharCmbo,lastCharTxt);		
	}
	

	/** 
	 * Sets the character text field for the selected
	 * combo box item.
	 * 
	 * @param cmbo combo box selected
	 * @param tf text field related with the combo box selected
	 */
	private void setConvertCharacterText(JComboBox cmbo, JTextField tf)
	{
		String text = new String();
		
		// With an empty combo the text field keeps its previous value.
		if(cmbo.getItemCount()>0)
		{
			text = (String)cmbo.getSelectedItem();
			int character = text.charAt(4);
			// Writes the decimal code: "    A" gives "65".
			tf.setText(String.format("%d", character));
		}
	}

	/*
	 * Refill the combo box with the displayable characters from
	 * startChar to the end of the selected range.
	 */
	private void setComboTextRange(JComboBox cmbo, char startChar)
	{
		// Start characters below the first range's lower bound leave the combo as it is.
		if(startChar < FontRange.UNICODE_RANGES[0][0])
			return;

		Font fn = ttfBase.deriveFont(12);
		
		// The current selection is saved before clearing, so it can be restored if it is still
		// inside the new list.
		String selectedChar = (String)cmbo.getSelectedItem();
		cmbo.removeAllItems();
		
		int[] item = new int[5];
		int rangeIdx = FontRange.getUnicodeIdx((String)unicodeRange.getSelectedItem());
		
		if(rangeIdx<0) return; // If no Unicode Ranges
		
		for(int character = 0; 
				character < 4; 
				character++)
		{
			item[character] = 0x20;
		}
		
		// Lists the displayable characters from startChar to the end of the selected range. If the
		// range is A to Z and startChar is M, the list becomes M through Z.
		for(int character = startChar; 
				character <= FontRange.UNICODE_RANGES[rangeIdx][1]; 
				character++)
		{
			if(fn.canDisplay(character))
			{
				item[4] = character;
				cmbo.addItem(new String(item, 0, 5));
			}
		}
		
		// If the saved item is not in the new list, the selection stays on the first item added,
		// i.e. startChar's entry. With a previous last character of C and a new start of M, the
		// last character becomes M.
		cmbo.setSelectedItem(selectedChar);
	}
	
	/*
	 * If the first character is greater than the last one,
	 * set the last character to the first.
	 */
	private void checkConvertCharacterRange(JTextField start, JTextField end)
	{
		String startText = start.getText();
		String endText = end.getText();
		
		Integer startCharacter;
		Integer endCharacter;
		
		// Non-numeric or empty text puts both fields back to the characters selected in the combos.
		try {
			// Both fields are read as decimal codes, the format setConvertCharacterText writes.
			startCharacter = new Integer(startText);
			endCharacter = new Integer(endText);
		} catch (NumberFormatException e) {
			setConvertCharacterText(firstCharCmbo, firstCharTxt);
			setConvertCharacterText(lastCharCmbo, lastCharTxt);
			return;
		}
		
		// Only the end moves: start 90 with end 70 sets the end to "90", so the range never runs
		// backwards.
		if(startCharacter > endCharacter)
			end.setText(start.getText());
	}
	
	/*
	 * Synchronize the combo box with the text fields.
	 */
	private void setConvertCharacterCombo(JTextField text, JComboBox cmbo)
	{
		String textString = text.getText();
		String cmboString = (String)cmbo.getSelectedItem();
		// Turns the selected item into the decimal form the text field uses, so the two can be
		// compared as strings.
		cmboString = String.format("%d", (int)cmboString.charAt(4));
		
		// Checks if the text field is equal to the selected combo item
		if(textString.equals(cmboString))
			return;
		
		// Select the right item
		Integer character = new Integer(textString);
		cmboString = String.format("    %c", (char)character.intValue());
		// Selecting an item fires the combo's item listener; for firstCharCmbo this narrows
		// lastCharCmbo too. A code that is not in the list leaves the selection as it was.
		cmbo.setSelectedItem(cmboString); 		
	}
}
