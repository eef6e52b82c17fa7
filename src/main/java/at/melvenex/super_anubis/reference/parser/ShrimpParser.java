/*
 * Reads alignments from a text format where a line starting with '>' gives id and coordinates, a
 * line starting with G gives the scaffold row and a line starting with R gives the read row. The R
 * line finishes the record. Gap characters at both ends of the read are cut from both rows, the
 * alignment is handed on, and a fresh ParsedAlignment collects the next header.
 */
package at.melvenex.super_anubis.reference.parser;

import at.melvenex.super_anubis.reference.data.ParsedAlignment;
import at.melvenex.util.EvaluationList;
import at.melvenex.util.exceptions.DataConversionException;
import at.melvenex.util.io.ByteArrayUtils;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ShrimpParser extends OutputParser {

	private ParsedAlignment tempAlignment;
	
	private int counter;
	private int tabCount = 3;
	private int seqPos = 16;
	
	private List<ParsedAlignment> tempAlignments;
	
	public ShrimpParser (){
		tempAlignment = new ParsedAlignment();
		counter = 0;
		tempAlignments = new ArrayList<ParsedAlignment>();
	}
	
	public String getName() {
		return "Shrimp";
	}
	
	protected void parseLine(byte cbuf[],int start, int end) throws IOException{

	
		if((char) cbuf[start]=='>'){
				tempAlignment.setId(ByteArrayUtils.atoi(cbuf, start+1, end),EvaluationList.Mate.no_pairs);
				counter = 0;
	
				// counter holds the number of tabs seen before the current one, so the values
				// taken are those after the third, fifth and sixth tab, each made zero-based.
				for(int i = start; i < end ; i++){
					if((char) cbuf[i]=='\t'){
						if(counter==tabCount-1){ 
							tempAlignment.setMatch_pos(ByteArrayUtils.atoi(cbuf, i+1, end)-1);
						}
						if(counter==4){
							tempAlignment.setAlignmentStart(ByteArrayUtils.atoi(cbuf, i+1, end)-1);
						}
						if(counter==5){
							tempAlignment.setAlignmentEnd(ByteArrayUtils.atoi(cbuf, i+1, end)-1);
						}
						counter++;
					}
				}
	
		}else
			if((char) cbuf[start]=='G'){
				
				// Sequence text starts at a fixed offset of 16. Spaces before the text are
				// skipped, and the first space after it ends the row.
				for(int i = start+seqPos; i < end && (char) cbuf[i]!= '\n' && (char) cbuf[i]!= '\t'; i++){
					if((char) cbuf[i]!=' ') tempScaff.append(cbuf[i]);
					else if (tempScaff.length()>0) break;
				}
			}else
				if((char) cbuf[start]=='R'){
					
					for(int i = start+seqPos; i < end && (char) cbuf[i]!= '\n' && (char) cbuf[i]!= '\t'; i++){
						if((char) cbuf[i]!=' '){
							 tempRead.append(cbuf[i]);
						}else if(tempRead.length()>0) break;
					}
					

					
					// Trimming the same count from both rows keeps their columns aligned. For read
					// --ACGT- and scaffold TTACGTA, two front positions and one back position are
					// removed, leaving ACGT in both.
					int j = 0;
					for(int i = 0; i < tempRead.length() && tempRead.charAt(i) == '-'; i++){
						j++;
					}
					tempRead.removeChars(j);
					tempScaff.removeChars(j);
					
					
					j = 0;
					for(int i = tempRead.length()-1; i >= 0 && tempRead.charAt(i) == '-'; i--){
						j++;
					}
					tempRead.removeCharsReverse(j);
					tempScaff.removeCharsReverse(j);
					
					tempAlignment.setRead(tempRead);
					tempAlignment.setScaff(tempScaff);
					addAlignment(tempAlignment);
					
					tempAlignment = new ParsedAlignment();		
				}
	}
	
	@Override
	protected void postprocess() throws DataConversionException
	{
		Collections.sort(tempAlignments);

		for(int pos = 0, j;pos < tempAlignments.size(); pos+=j){
			j=1;
			this.addAlignment(tempAlignments.get(pos));
			while(pos+j < tempAlignments.size() && tempAlignments.get(pos).getId() == tempAlignments.get(pos+j).getId()) j++;
		}
		tempAlignments.clear();
	}


}
