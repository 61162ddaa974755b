package com.zensario.pdf.steps;

import com.zensario.pdf.layout2.Paragraph;
import com.zensario.theme.context.NumberingContext;

/**
 * A representation of a single step used to demonstrate a sequence of events. 
 */
public final class StepElement extends Paragraph
{
	/**
	 * Create a simple step element. 
	 * 
	 * @param text The text of the step, e.g., 'Main Success Scenario.'
	 */
	public StepElement(String text)
	{
		super(text);
	}

	@Override
	protected final void onAttach()
	{
		super.onAttach();
		
		// Runs after the superclass attach, so "step1" replaces any style set there.
		setStyle(findStyle("step1"));
	}
	
	@Override
    protected final void render(float panelWidth)
    {
		super.render(panelWidth);
    	
    	// The numbering context's PDF settings are applied again once the paragraph has rendered.
    	NumberingContext.current().getPdfSettings().apply();    	
    }   
}
