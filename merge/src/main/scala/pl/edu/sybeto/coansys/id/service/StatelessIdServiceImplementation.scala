package pl.edu.sybeto.coansys.id.service

import java.nio.charset.StandardCharsets
import java.security.MessageDigest

import pl.edu.sybeto.coansys.models.DocumentProtos.Author

/**
 * Generates ids from their inputs alone, with no stored state: the same inputs give the same id in
 * any run.
 */
class StatelessIdServiceImplementation extends Serializable {

  /**
   * The person id of the author at a position of a document: "person/" and the hex SHA-1 of the
   * document id, the position and the author's names.
   */
  def generateAuthorPersonId(author: Author, docId: String, position: Int): String = {
    val digest = MessageDigest.getInstance("SHA-1")
    Seq(docId, position.toString, author.getForenames, author.getSurname, author.getName).foreach { part =>
      digest.update(part.getBytes(StandardCharsets.UTF_8))
      digest.update(0.toByte)
    }
    "person/" + digest.digest().map("%02x".format(_)).mkString
  }
}
