/*
 * Turns SAM lines into ParsedAlignment objects by slicing tab-separated columns directly from the
 * byte buffer. For each mapped line it takes the id, position, CIGAR, bases and MD tag.
 * SequenceUtil rebuilds the reference bases from these, and writeReadAlignment builds the matching
 * gapped read so that both strings line up column by column. Each line that fails at any step is
 * counted in errors, and postprocess reports that count.
 */
package at.melvenex.super_anubis.reference.parser;

import at.melvenex.super_anubis.reference.data.ParsedAlignment;
import at.melvenex.util.EvaluationList;
import at.melvenex.util.exceptions.DataConversionException;
import at.melvenex.util.io.ByteArrayUtils;
import at.melvenex.util.io.ByteString;

import java.io.IOException;

import net.sf.samtools.Cigar;
import net.sf.samtools.CigarElement;
import net.sf.samtools.SAMRecord;
import net.sf.samtools.TextCigarCodec;
import net.sf.samtools.util.SequenceUtil;

public class BWAParser extends OutputParser {
	
	private static final byte[] MD_STR = "MD:".getBytes();
	private int errors = 0;

	public String getName() {
		return "BWA";
	}


	@Override
	protected void parseLine(byte[] cbuf, int start, int end) throws IOException {
		
		// Check for header
		if ((char) cbuf[start] == '@') {
			// Header lines are ignored
		} else {

			// Extract the read id
			int id = ByteArrayUtils.atoi(cbuf, start, end);		
			
			// Skip the next two columns
			int pos = start;
			// Starting at the name column, this skips the name and flag columns so pos lands on
			// the reference name column.
			for (int i=0; i<2; i++) {
				while((char) cbuf[pos] != '\t') {
					pos++;
				}
				pos++;
			}
			
			// endpos marks the end of the reference name, and a '*' there means the read is
			// unmapped.
			int endpos = pos;
			while((char) cbuf[endpos] != '\t') {
				endpos++;
			}
			
			// If there has been no match, ignore the line
			if ((char) cbuf[pos] == '*') {
				return;
			}
									
			// Construct temporary ParsedAlignment object
			ParsedAlignment tempAlignment = new ParsedAlignment();
			tempAlignment.setId(id, EvaluationList.Mate.no_pairs);
			
			// Extract the match position
			pos = endpos + 1;
			// SAM POS is 1-based, so one is subtracted. pos still points at POS, so the next loop
			// skips POS and MAPQ to reach the CIGAR column.
			tempAlignment.setMatch_pos(ByteArrayUtils.atoi(cbuf, pos, end) - 1);
					
			// Skip the next two columns
			for (int i=0; i<2; i++) {
				while((char) cbuf[pos] != '\t') {
					pos++;
				}
				pos++;
			}
			
			// Extract the cigar string
			int mutationStart = pos;
			endpos = mutationStart;
			while((char) cbuf[endpos] != '\t') {
				endpos++;
			}
			int mutationEnd = endpos;
			
			// Skip the next three columns
			pos = endpos + 1;
			// Skips RNEXT, PNEXT and TLEN to reach SEQ.
			for (int i=0; i<3; i++) {
				while((char) cbuf[pos] != '\t') {
					pos++;
				}
				pos++;
			}
			
			// Extract the read bases
			endpos = pos;
			while((char) cbuf[endpos] != '\t') {
				endpos++;
			}
			
			try {
				
				ByteString bsRead = ByteString.copy(cbuf, pos, endpos-pos);
				String bsCigar = new String(cbuf, mutationStart, mutationEnd-mutationStart);
				
				// extract MD String
				pos = endpos + 1;
				// Scans byte by byte after SEQ for the MD tag, then steps five bytes past "MD:Z:".
				while(!ByteArrayUtils.strncmp(cbuf, pos, MD_STR)) {
					pos++;
				}
				// skip the "MD:Z:" prefix
				pos = pos + 5;
				mutationStart = pos;
				
				while((char) cbuf[pos] != '\t' && pos < end) {
					pos++;
				}	
				mutationEnd = pos;
				
				String bsMD = new String(cbuf, mutationStart, mutationEnd - mutationStart);
				
								
				Cigar cigar = TextCigarCodec.getSingleton().decode(bsCigar);
				
				SAMRecord record = new SAMRecord(null);
				record.setReadBases(bsRead.getBytes());
				record.setCigar(cigar);
				record.setAttribute("MD", bsMD);
				// With deletions included, soft-clipped positions come back as '0' bytes at the
				// ends. Stripping them leaves only the aligned span, and the leading count becomes
				// the alignment start.
				byte[] refAlignment = SequenceUtil.makeReferenceFromAlignment(record, true);
				
				int zeroCountStart=0;				
				for (int i=0; i<refAlignment.length; i++) {
					if (refAlignment[i] == '0') {
						zeroCountStart++;
					} else {
						break;
					}
				}
				
				int zeroCountEnd=0;				
				for (int i=refAlignment.length-1; i>=0; i--) {
					if (refAlignment[i] == '0') {
						zeroCountEnd++;
					} else {
						break;
					}
				}
				
				byte[] readAlignment = writeReadAlignment(bsRead.getBytes(), cigar).getBytes();				
				
				// Example: for CIGAR 2S3M1D2M the reference has two leading '0' bytes and six
				// aligned columns, which trim to six. writeReadAlignment yields three bases, a '-'
				// and two bases, which is also six.
				tempAlignment.setScaff(ByteString.copy(refAlignment, zeroCountStart, refAlignment.length-(zeroCountEnd+zeroCountStart)));
				tempAlignment.setRead(ByteString.copy(readAlignment, 0, readAlignment.length));
				
				// Throwing here sends the line to the catch, which counts it as an error instead
				// of storing a misaligned pair.
				if (tempAlignment.getScaff().length() != tempAlignment.getRead().length()) {
					throw new Exception("Read and Scaff length not equal.");
				}
				
				tempAlignment.setAlignmentStart(zeroCountStart);
				
				addAlignment(tempAlignment);
				
			} catch (Exception e) {
				errors++;
				return;
			}
			
		} 

	}
	
	private void append(StringBuilder builder, byte[] array, int offset, int length) {
		for (int i=offset; i<offset+length; i++) {
			builder.append((char)array[i]);
		}
	}

	private String writeReadAlignment(byte[] readBases, Cigar cigar) throws IOException {
		// The sum of all element lengths, used only as the starting capacity of the builder.
		int maxLength = 0;
		for (final CigarElement cigarElement : cigar.getCigarElements()) {
			maxLength += cigarElement.getLength();
		}
		final StringBuilder sbRead = new StringBuilder(maxLength);
		int offset = 0;
		for (final CigarElement elem : cigar.getCigarElements()) {
			switch (elem.getOperator()) {
			case M:
				append(sbRead, readBases, offset, elem.getLength());
				offset += elem.getLength();
				break;
			case I:
				append(sbRead, readBases, offset, elem.getLength());
				offset += elem.getLength();
				break;
			case D:
				for (int i=0; i<elem.getLength(); i++) {
					sbRead.append('-');
				}
				break;
			case S:
				offset += elem.getLength();
				break;
			default:
			}
		}
		
		return sbRead.toString();
	}
	
	@Override
	protected void postprocess() throws DataConversionException {
		System.out.println(errors + " reads due to format error ignored.");		
	}
	

}
