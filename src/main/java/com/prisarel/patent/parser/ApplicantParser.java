/*
 * Specializes XmlParser for Applicant; its factory hook returns a new, empty Applicant on every
 * call.
 */
package com.prisarel.patent.parser;

import com.welravio.framework.parser.XmlParser;
import com.prisarel.patent.data.Applicant;

public class ApplicantParser extends XmlParser<Applicant> {

    @Override
    protected Applicant createEntityInstance() {
        return new Applicant();
    }
}
