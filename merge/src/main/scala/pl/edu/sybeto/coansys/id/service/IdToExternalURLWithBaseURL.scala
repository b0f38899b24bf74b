package pl.edu.sybeto.coansys.id.service

/**
 * Turns ids into external URLs under a base URL, like the element URLs the transformers build.
 */
class IdToExternalURLWithBaseURL(baseUrl: String) extends Serializable {

  def this() = this(IdToExternalURLWithBaseURL.DefaultBaseUrl)

  def getExternalUrlFromId(id: String): String = baseUrl + id
}

object IdToExternalURLWithBaseURL {
  val DefaultBaseUrl = "http://comac.sybeto.edu.pl/elements/"
}
