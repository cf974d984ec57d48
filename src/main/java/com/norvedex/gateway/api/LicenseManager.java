/*
 * Validates a license.xml file under the working directory at startup. loadLicenseFile parses it
 * with a DOM parser that rejects DOCTYPE declarations and copies each required tag into a License
 * record, recording a numeric code for the first missing or malformed item. validateLicense then
 * rejects an invalid record, an expired demo, and a host that differs from the COMPUTERNAME
 * environment variable. It also rejects a signature that does not match a SHA-256 hex digest
 * rebuilt from the license fields. On success it publishes the licensed account count as the
 * AIP_GATEWAY_ACCOUNT system property.
 */
package com.norvedex.gateway.api;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import lombok.Data;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class LicenseManager {
    private static final Logger log = LoggerFactory.getLogger(LicenseManager.class);

    @Data
    private static class License {
        /**
         * Stays false until loadLicenseFile finishes its loop without an early return.
         */
        private boolean isValid = false;
        /**
         * Codes 1 to 9 mark a missing tag and 33 to 39 a value that failed its format check; 0
         * means no item error was recorded.
         */
        private int errorCode = 0;
        private String product = "";
        private String serialId = "";
        private String issueDay = "";
        private Date startDate;
        private String licensee = "";
        private String edition = "";
        private String type = "";
        private int accounts = 0;
        private String identifiedHost = "";
        private String signature = "";

        private int demoDuration = 0;
        private boolean isDemo = false;
    }

    /**
     * Reads the COMPUTERNAME environment variable; when it is unset or empty the name falls back
     * to "localhost", so such a host only matches a license whose identifiedHost is "localhost" in
     * any case.
     */
    private static String getComputerName() {
        String hostName = System.getenv("COMPUTERNAME");
        if (hostName == null || hostName.isEmpty()) {
            hostName = "localhost";
        }

        return hostName;
    }

    /**
     *  Get Xml Node List
     * @param filePath
     * @param nodeTag
     * @return
     */
    private static NodeList getXmlNodeList(String filePath, String nodeTag) {
        try {
            DocumentBuilderFactory documentBuilderFactory = DocumentBuilderFactory.newInstance();
            // Reject DOCTYPE declarations to prevent external entity resolution
            documentBuilderFactory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
            DocumentBuilder documentBuilder = documentBuilderFactory.newDocumentBuilder();
            File xmlFile = new File(filePath);
            // A file containing a DOCTYPE makes parse throw a SAXException, which is caught below
            // and turns into a null result.
            Document document = documentBuilder.parse(xmlFile);
            document.getDocumentElement().normalize();
            // Returns every element with this tag anywhere in the document, not only directly
            // under the root.
            return document.getElementsByTagName(nodeTag);

        } catch (ParserConfigurationException e) {
            log.error("getXmlNodeList(ParserConfigurationException): {}, {}: {}", filePath, nodeTag, e.toString());
        } catch (SAXException e) {
            log.error("getXmlNodeList(SAXException): {}, {}: {}", filePath, nodeTag, e.toString());
        } catch (IOException e) {
            log.error("getXmlNodeList(IOException): {}, {}: {}", filePath, nodeTag, e.toString());
        } catch (Exception e) {
            log.error("getXmlNodeList(Exception): {}, {}: {}", filePath, nodeTag, e.toString());
        }

        // Null stands for any parse or read failure, including a missing file; loadLicenseFile
        // then returns its record with isValid still false.
        return null;
    }

    /**
     * Get Element Tag Value
     * @param element
     * @param tagName
     * @return
     */
    private static String getElementTagValue(Element element, String tagName) {
        // getElementsByTagName searches all descendants, so a tag nested deeper inside the license
        // element is also found; only the first match is read.
        NodeList nodeList = element.getElementsByTagName(tagName);
        if (nodeList == null) {
            return null;
        }

        // Get the first item from the NodeList
        Node childNode = nodeList.item(0);
        // A missing tag gives null, which callers treat as "not found"; a present but empty tag
        // yields "" and passes that check.
        if (childNode == null) {
            return null;
        }

        // Retrieve the trimmed text content of the node
        return childNode.getTextContent().trim();
    }

    /**
     * License Error Item
     * @param license
     * @param errorCode
     * @return
     */
    private static License errorLicenseItem(License license, int errorCode) {
        license.setErrorCode(errorCode);
        // The split at 20 separates format errors (33 to 39) from missing items (1 to 9) in the
        // log text only; the code itself is stored either way.
        if (errorCode > 20) {
            log.error("License item data validation error: {}", errorCode);
        } else {
            log.error("License item data not found: {}", errorCode);
        }
        return license;
    }

    /**
     * License Error Item Value
     * @param orgValue
     * @param curValue
     * @param errorCode
     * @return
     */
    private static boolean errorLicenseItemValue(final String orgValue, final String curValue, int errorCode) {
        // Logs only the license-side value and the code (1 for host, 2 for signature), and always
        // returns false so validateLicense can return the call directly.
        log.error("License value error: {}, {}", curValue, errorCode);
        return false;
    }

    /**
     * Parse Day String
     * @param dayString
     * @return
     */
    private static Date getDay(String dayString) {
        try {
            // SimpleDateFormat is lenient by default, so an out-of-range month or day rolls over
            // into a later date instead of failing, and only a string it cannot read at all
            // returns null.
            SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd");
            Date date = dateFormat.parse(dayString);

            return date;
        } catch (ParseException e) {
            return null;
        }
    }

    /**
     * Check Numeric String.
     * @param inputString
     * @return
     */
    private static boolean isValidIntegerString(String inputString) {
        try {
            // Accepts anything Integer.parseInt does, so an optional sign is allowed ("-5"
            // passes), while "10.0" or a value beyond Integer.MAX_VALUE fails.
            Integer.parseInt(inputString);

            return true;
        } catch (NumberFormatException e) {

            return false;
        }
    }

    /**
     * Load license File.
     * @return
     */
    private static License loadLicenseFile() {
        License license = new License();

        // Resolved against the JVM's working directory, giving <working dir>/license/license.xml.
        String filePath = System.getProperty("user.dir") + File.separator + "license" + File.separator + "license.xml";
        NodeList nodeList = getXmlNodeList(filePath, "license");

        // With no readable file the default record is returned: isValid false and errorCode 0.
        if (nodeList == null) {
            return license;
        }

        // All license elements write into the same record, so a later element overwrites fields
        // from an earlier one, and the first failing item in any element ends the load.
        for (int ii = 0; ii < nodeList.getLength(); ii++) {
            // Read the license items from each element node
            Node node = nodeList.item(ii);
            if (node.getNodeType() == Node.ELEMENT_NODE) {
                Element element = (Element) node;

                // Product
                String product = getElementTagValue(element, "product");
                if (product == null) {
                    return errorLicenseItem(license, 1);
                }
                license.setProduct(product);

                // Serial ID
                String serialId = getElementTagValue(element, "serialId");
                if (serialId == null) {
                    return errorLicenseItem(license, 2);
                }
                license.setSerialId(serialId);

                // Issuance date: yyyy-MM-dd
                String issueDay = getElementTagValue(element, "issueDay");
                if (issueDay == null) {
                    return errorLicenseItem(license, 3);
                }
                // Kept both as the raw string, which feeds the signature key, and as a Date, which
                // anchors the demo expiry.
                Date day = getDay(issueDay);
                if (day == null) {
                    return errorLicenseItem(license, 33);
                }
                license.setIssueDay(issueDay);
                license.setStartDate(day);

                // Edition: standard, enterprise
                String edition = getElementTagValue(element, "edition");
                if (edition == null) {
                    return errorLicenseItem(license, 4);
                } else if (!"standard".equalsIgnoreCase(edition) && !"enterprise".equalsIgnoreCase(edition)) {
                    return errorLicenseItem(license, 34);
                }
                license.setEdition(edition);

                // Type: demo, product
                String type = getElementTagValue(element, "type");
                if (type == null) {
                    return errorLicenseItem(license, 5);
                } else if (!"demo".equalsIgnoreCase(type) && !"product".equalsIgnoreCase(type)) {
                    return errorLicenseItem(license, 35);
                }
                license.setType(type);
                // isDemo decides both whether demoDuration is required below and whether
                // validateLicense checks expiry.
                if ("demo".equalsIgnoreCase(type)) {
                    license.setDemo(true);
                }

                // Entitlement number of accounts
                String accounts = getElementTagValue(element, "accounts");
                if (accounts == null) {
                    return errorLicenseItem(license, 6);
                } else if (!isValidIntegerString(accounts)) {
                    return errorLicenseItem(license, 36);
                }
                license.setAccounts(Integer.parseInt(accounts));

                // Identified Host
                String identifiedHost = getElementTagValue(element, "identifiedHost");
                if (identifiedHost == null) {
                    return errorLicenseItem(license, 7);
                }
                license.setIdentifiedHost(identifiedHost);

                // Signature: SHA256 hex digest
                String signature = getElementTagValue(element, "signature");
                if (signature == null) {
                    return errorLicenseItem(license, 8);
                }
                license.setSignature(signature);

                // Demo Expiry Date: numeric only
                if (license.isDemo()) {
                    String demoDuration = getElementTagValue(element, "demoDuration");
                    if (demoDuration == null) {
                        return errorLicenseItem(license, 9);
                    } else if (!isValidIntegerString(demoDuration)) {
                        return errorLicenseItem(license, 39);
                    }
                    license.setDemoDuration(Integer.parseInt(demoDuration));
                }
            }
        }

        license.setValid(true);

        return license;
    }

    /**
     * Message Digest. SHA256
     * @param input
     * @return
     */
    public static String getSha256Encrypt(final String input) {
        String SHA = "";
        try {
            // Each digest byte is formatted as two lowercase hex digits, giving a 64-character
            // string; if SHA-256 is unavailable the result is "".
            MessageDigest msgDigest = MessageDigest.getInstance("SHA-256");
            msgDigest.update(input.getBytes(StandardCharsets.UTF_8));
            byte[] byteData = msgDigest.digest();
            StringBuffer builder = new StringBuffer();
            for (byte b : byteData) {
                builder.append(String.format("%02x", b));
            }
            SHA = builder.toString();
        } catch (NoSuchAlgorithmException e) {
            SHA = "";
        }
        return SHA;
    }

    /**
     *  Application License validation
     * @return
     */
    public static boolean validateLicense() {
        log.info("Application License validateLicense: Start.");

        // Load license file
        License license = loadLicenseFile();

        // Data format error verification
        if (!license.isValid()) {
            return false;
        }

        // Application routine execution check
        if (license.isDemo()) { // DEMO
            // Demo Expiry Date Check.
            Calendar calendar = Calendar.getInstance();
            // Expiry is the issue day plus demoDuration days: with a duration of 30, the license
            // expires at midnight 30 days after the issue day.
            calendar.setTime(license.getStartDate());
            calendar.add(Calendar.DAY_OF_MONTH, license.getDemoDuration());
            Date resultDate = calendar.getTime();

            Date currentDate = new Date();
            // Using !before means the license already counts as expired at the exact expiry
            // instant.
            if (!currentDate.before(resultDate)) {
                log.error("License Issue Day expired.");
                return false;
            }
        }

        // Identified host check.
        String identifiedHost = getComputerName();
        // The comparison ignores case, so a license host "GATEWAY01" matches a COMPUTERNAME of
        // "gateway01".
        if (!identifiedHost.equalsIgnoreCase(license.getIdentifiedHost())) {
            return errorLicenseItemValue(identifiedHost, license.getIdentifiedHost(), 1);
        }

        // Signature Check.
        String encKey = license.getProduct().toUpperCase() + "<LICENSE_SALT>"
                + license.getSerialId().toLowerCase() + license.getIssueDay()
                + license.getEdition().toUpperCase() + license.getType().toLowerCase()
                + (license.getAccounts() + 10_000)
                + license.getIdentifiedHost().toLowerCase();
        // encKey joins the fields with fixed casing: the upper-cased product, the salt text, the
        // lower-cased serial id, the issue day as written, the upper-cased edition, the
        // lower-cased type, accounts plus 10,000 (50 accounts contributes "10050"), and the
        // lower-cased host; the file's signature must equal its SHA-256 hex ignoring case.
        String signature = getSha256Encrypt(encKey);
        if (!signature.equalsIgnoreCase(license.getSignature())) {
            return errorLicenseItemValue(signature, license.getSignature(), 2);
        }

        // Set only after every check has passed, so the property exists only for a validated
        // license.
        System.setProperty("AIP_GATEWAY_ACCOUNT", String.valueOf(license.getAccounts()));
        log.info("Application License validateLicense: ..End.[OK]");

        return true;
    }
}
