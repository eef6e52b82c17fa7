/*
 * Shared base for alignment parsers. It holds two reusable byte buffers, sized to the configured
 * maximum line length, that subclasses fill with scaffold and read text. Each finished alignment
 * goes to a single observer, so setObserver has to be called before parsing because addAlignment
 * calls the observer directly.
 */
package at.melvenex.super_anubis.reference.parser;

import at.melvenex.super_anubis.reference.data.GeneratedAlignment;
import at.melvenex.super_anubis.reference.data.ParsedAlignment;
import at.melvenex.super_anubis.util.PropertyReader;
import at.melvenex.util.exceptions.DataConversionException;
import at.melvenex.util.io.ByteString;
import at.melvenex.util.io.Parser;

import java.io.File;
import java.io.IOException;
import java.util.List;
import java.util.Observer;

public abstract class OutputParser extends Parser {

	protected ByteString tempScaff;
	protected ByteString tempRead;
	

	private Observer observer;
	
	public OutputParser(){
		tempScaff = ByteString.allocate(PropertyReader.getInstance().getMaxLineLength());
		tempRead = ByteString.allocate(PropertyReader.getInstance().getMaxLineLength());
	}
	
	public abstract String getName();
	
	public void setObserver(Observer observer){
		this.observer=observer;
	}
	
	public void parse(File fileName, List<GeneratedAlignment> gen, int scaffSize) throws IOException
	{
		super.parse(fileName, PropertyReader.getInstance().getMaxLineLength());
	}
	
	public void parse(File fileName) throws IOException {
		super.parse(fileName, PropertyReader.getInstance().getMaxLineLength());
	}
	
	protected ParsedAlignment generateTemp(ParsedAlignment tempAlignment, String scaff, String read)throws DataConversionException
	{
		return tempAlignment;
	}
	
	protected void addAlignment(ParsedAlignment parsedAlignment){
		// The observer is notified before the buffers are reset, so it sees the filled scaffold
		// and read; after the reset the buffers start empty for the next alignment.
		this.observer.update(null, parsedAlignment);
		tempRead.reset();
		tempScaff.reset();
	}
	
}
