<?xml version="1.0" encoding="UTF-8"?>
<!-- Turns a dictionary entry (entry: hw head word, fl part of speech, def/dt one sense each)
     into XHTML. -->
<xsl:stylesheet version="1.0" xmlns:xsl="http://www.w3.org/1999/XSL/Transform">
  <xsl:output method="xml" omit-xml-declaration="yes" encoding="UTF-8"/>
  <xsl:template match="/entry">
    <html xmlns="http://www.w3.org/1999/xhtml">
      <body>
        <div class="entry">
          <b><xsl:value-of select="hw"/></b>
          <xsl:text> </xsl:text>
          <i><xsl:value-of select="fl"/></i>
          <div class="definitions">
            <xsl:for-each select="def/dt">
              <p><xsl:value-of select="."/></p>
            </xsl:for-each>
          </div>
        </div>
      </body>
    </html>
  </xsl:template>
</xsl:stylesheet>
